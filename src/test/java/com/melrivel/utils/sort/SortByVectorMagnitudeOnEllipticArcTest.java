/*
 * Breaks a quarter ellipse at its midpoint and at its own start point. It checks that the result
 * is two pieces that meet at the midpoint and together span the whole arc.
 */
package com.melrivel.utils.sort;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SortByVectorMagnitudeOnEllipticArcTest {

    @Test
    void anArcBrokenAtItsStartAndAMidPointGivesTwoPieces() {
        // a quarter of an ellipse with radii 2 and 1, from (2, 0) to (0, 1)
        EllipticArcSegmentAbsolute arc = new EllipticArcSegmentAbsolute(new double[]{0, 0}, 2.0, 1.0, 0.0, Math.PI / 2, 0.0);
        double[] mid = arc.getMid();
        // The start point is listed as well, after the midpoint. A break at an endpoint must add
        // no extra piece, and the pieces must come out in order along the arc whatever order the
        // list is in.
        List<double[]> intersections = new ArrayList<>(List.of(mid, arc.getStart()));

        List<PathSegmentAbsolute> pieces = arc.breakSegmentAtIntersections(intersections).getSegments();

        assertEquals(2, pieces.size());
        assertArrayEquals(new double[]{2, 0}, pieces.get(0).getStart(), 1e-9);
        assertArrayEquals(mid, pieces.get(0).getEnd(), 1e-9);
        assertArrayEquals(mid, pieces.get(1).getStart(), 1e-9);
        assertArrayEquals(new double[]{0, 1}, pieces.get(1).getEnd(), 1e-9);
    }
}
