package com.melrivel.things.thing2d.patterngroup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CircularPatternTest {

    @Test
    void copiesGoOnTheCirclesThatHoldThemWhenTheInnerCircleHoldsNone() {
        // Spacing 7 is longer than the first circle (2 pi), so circle 1 holds none, circle 2 one
        // and circle 3 two.
        List<AffineTransform> transforms = new CircularPattern(3.0, 1.0, 7.0, new Parser()).getTransforms();

        // Each copy's distance from the origin, rounded, names the circle it sits on; the 0 is the
        // copy at the centre.
        List<Long> radii = transforms.stream()
                .map(t -> Math.round(Math.hypot(t.getTranslateX(), t.getTranslateY())))
                .collect(Collectors.toList());
        // Circle 2 is 4 pi, about 12.6 long, with room for one spacing of 7; circle 3 is 6 pi,
        // about 18.8, with room for two.
        assertEquals(List.of(0L, 2L, 3L, 3L), radii);
    }
}
