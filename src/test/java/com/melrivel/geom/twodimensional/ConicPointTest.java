/*
 * A line segment whose two ends are both (2, 5) becomes a Conic that acts as a point. Intersecting
 * it with a line gives POINT at (2, 5) when the line passes through it and NONE otherwise, and
 * asking from the line's side gives the same result.
 */
package com.melrivel.geom.twodimensional;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

class ConicPointTest {

    @Test
    void aSegmentOfNoLengthMeetsALineOnlyWhereTheLinePassesThroughIt() {
        Conic point = new LineSegmentAbsolute(new double[]{2, 5}, new double[]{2, 5}).makeConic();
        // Taken as the points (0,1) and (1,3), this line is y = 2x + 1, which at x = 2 gives 5, so
        // it passes through the point; the next line lies along y = 0 and misses it.
        Line through = new Line(new double[]{0, 1}, new double[]{1, 3});
        Line past = new Line(new double[]{0, 0}, new double[]{1, 0});

        IntersectionInfo hit = point.findIntersections(through);
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.POINT, hit.getIntersectionType());
        assertArrayEquals(new double[]{2, 5}, hit.getDIntersections().get(0), 1e-9);
        // asked the other way round, the line hands the question to the point
        assertEquals(hit, through.findIntersections(point));
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.NONE, point.findIntersections(past).getIntersectionType());
    }
}
