/*
 * Exercises the 2D curve wrapper on two single-span quadratic B-splines, a straight line and a
 * rational quarter circle. It covers sampling, the straight-line test, length under scaling,
 * limiting a curve to part of its parameter range, and reversal. JUnit creates a new test instance
 * for each method by default, so a change one test makes to the line or arc field does not reach
 * another test.
 */
package com.melrivel.occjava.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.Transform2d;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.welvalix.opencascade.jni.Geom2d_BSplineCurve;

/**
 * 2D curves of projected component outlines: sampling and the straight-line test.
 */
class OccGeomCurve2dTest {

    /**
     * Poles are flattened x, y pairs. The knots 0 and 1 each have multiplicity 3, so the curve is
     * clamped: it starts at the first pole at parameter 0 and ends at the last pole at parameter
     * 1.
     */
    private static OccGeomCurve2d quadratic(double[] poles, double[] weights) {
        return new OccGeomCurve2d(new Geom2d_BSplineCurve(poles, weights, new double[]{0, 1}, new int[]{3, 3}, 2));
    }

    /**
     * The poles (0, 0), (1, 1) and (2, 2) are evenly spaced, so the point at parameter t is (2t,
     * 2t) and the whole curve is 2√2 long.
     */
    private final OccGeomCurve2d line = quadratic(new double[]{0, 0, 1, 1, 2, 2}, null);
    /** A quarter of the unit circle, from (1, 0) to (0, 1). */
    private final OccGeomCurve2d arc = quadratic(new double[]{1, 0, 1, 1, 0, 1}, new double[]{1, Math.sqrt(0.5), 1});

    @Test
    void sampledPointsRunOnTheCurveFromItsFirstToItsLastPoint() {
        List<double[]> points = arc.getPoint2ds();
        assertTrue(points.size() > 2);
        assertArrayEquals(new double[]{1, 0}, points.get(0), 1e-9);
        assertArrayEquals(new double[]{0, 1}, points.get(points.size() - 1), 1e-9);
        // Every sample must lie within 1e-9 of radius 1 from the origin.
        points.forEach(p -> assertEquals(1, Math.hypot(p[0], p[1]), 1e-9));
    }

    @Test
    void onlyAStraightCurveIsALine() {
        assertTrue(line.isLine());
        assertFalse(arc.isLine());
    }

    @Test
    void theLengthFollowsAScalingTransform() {
        // Scaling by 2 in both directions doubles the length from 2√2 to 4√2.
        assertEquals(2 * Math.sqrt(2), line.length(), 1e-9);
        line.transform(Transform2d.scale(2, 2));
        assertEquals(4 * Math.sqrt(2), line.length(), 1e-9);
    }

    @Test
    void aCurveLimitedToPartOfItsRangeIsSampledAndMeasuredOverThatPartOnly() {
        // With the point at (2t, 2t), the limits 0.25 and 0.75 give the ends (0.5, 0.5) and (1.5,
        // 1.5), and the piece between them is √2 long.
        line.setFirstParamter(0.25);
        line.setLastParamter(0.75);

        List<double[]> points = line.getPoint2ds();
        assertArrayEquals(new double[]{0.5, 0.5}, points.get(0), 1e-9);
        assertArrayEquals(new double[]{1.5, 1.5}, points.get(points.size() - 1), 1e-9);
        assertEquals(Math.sqrt(2), line.length(), 1e-9);
    }

    @Test
    void reversingACurveLimitedToPartOfItsRangeKeepsThatPartAndLeavesTheSharedCurveAlone() {
        // The underlying B-spline is kept in its own variable so the test can check afterwards
        // that reversing the wrapper left it unchanged.
        Geom2d_BSplineCurve shared = new Geom2d_BSplineCurve(new double[]{0, 0, 1, 1, 2, 2}, null, new double[]{0, 1}, new int[]{3, 3}, 2);
        OccGeomCurve2d middle = new OccGeomCurve2d(shared);
        middle.setFirstParamter(0.25);
        middle.setLastParamter(0.75);

        middle.reverse();

        // After reversing, the limited piece runs from (1.5, 1.5) back to (0.5, 0.5), not over the
        // whole range from 0 to 1.
        assertArrayEquals(new double[]{1.5, 1.5}, middle.firstPoint(), 1e-9);
        assertArrayEquals(new double[]{0.5, 0.5}, middle.lastPoint(), 1e-9);
        assertArrayEquals(new double[]{0, 0}, shared.value(0), 1e-9);
    }
}
