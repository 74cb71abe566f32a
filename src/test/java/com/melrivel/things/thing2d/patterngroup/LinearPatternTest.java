/*
 * Checks the copies a linear pattern produces. One built with a count of 1 gives only the identity
 * transform. The number of copies grows when its end is moved or its length is set.
 */
package com.melrivel.things.thing2d.patterngroup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinearPatternTest {

    @Test
    void aPatternOfOneDrawsTheOriginalAndGrowsWhenItsEndIsDragged() {
        LinearPattern pattern = new LinearPattern(1, 0.5, 0.0, new Parser());

        List<AffineTransform> transforms = pattern.getTransforms();
        assertEquals(1, transforms.size());
        // An identity transform means the single copy is the original, drawn where it stands.
        assertEquals(new AffineTransform(), transforms.get(0));

        // Moving the end to (2, 0) raises the count from one transform to five.
        pattern.setEnd(2.0, 0.0);
        assertEquals(5, pattern.getTransforms().size());
    }

    @Test
    void aPatternOfOneGrowsWhenItsLengthIsSet() {
        LinearPattern pattern = new LinearPattern(0.5, 0.2, 0.0, new Parser());

        // After the length is set to 1, three transforms are expected.
        pattern.setLength(1.0);

        assertEquals(3, pattern.getTransforms().size());
    }
}
