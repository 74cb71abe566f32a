/*
 * Checks Merge.findInternalSegments using squares made of four absolute line sides. A pocket
 * square touching the left edge of a 10 by 10 part keeps three sides. A square well inside the
 * part gives an empty result. A null part also gives an empty result.
 */
package com.melrivel.things.thing2d.paths.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FindInternalSegmentsTest {

    /**
     * Corners go counterclockwise from (x, y). Side i runs from corner i to corner i+1, and the %
     * 4 makes the last side return to the first corner.
     */
    private static CompositePath square(double x, double y, double size) {
        double[][] corners = {{x, y}, {x + size, y}, {x + size, y + size}, {x, y + size}};
        List<PathSegmentAbsolute> sides = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            sides.add(new LineSegmentAbsolute(corners[i], corners[(i + 1) % 4]));
        }
        return new CompositePath(sides, new Parser());
    }

    @Test
    void aPocketOnThePartEdgeKeepsOnlyItsSidesInsideThePart() {
        CompositePath part = square(0, 0, 10);

        // square(0, 4, 2) spans x 0 to 2 and y 4 to 6. Its left side lies on the part's edge at x
        // = 0, leaving the other three sides.
        CompositePath edgePocket = Merge.findInternalSegments(part, square(0, 4, 2)).get();
        assertEquals(3, edgePocket.getBaseSegments().size());

        // The square at (4, 4) spans 4 to 6 on both axes and touches no edge of the part.
        assertFalse(Merge.findInternalSegments(part, square(4, 4, 2)).isPresent());
        assertFalse(Merge.findInternalSegments(null, square(4, 4, 2)).isPresent());
    }
}
