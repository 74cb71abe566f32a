package com.melrivel.things.thing2d.paths.compositePaths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.iges.objects.internal.IgesLine;

import java.util.List;

import org.junit.jupiter.api.Test;

class PathSegmentGeometryTest {

    private static final Parser P = new Parser();

    @Test
    void segmentsAreClosedWhenTheirOffsetsReturnToTheStart() {
        assertTrue(CompositePathInterrogator.isClosed(List.of(
                new LineSegment(1.0, 0.0, P), new LineSegment(0.0, 1.0, P), new LineSegment(-1.0, -1.0, P))));
        assertFalse(CompositePathInterrogator.isClosed(List.of(
                new LineSegment(1.0, 0.0, P), new LineSegment(0.0, 1.0, P))));
    }

    @Test
    void mirroringALineAboutTheDiagonalSwapsItsXAndY() {
        LineSegmentAbsolute mirror = new LineSegmentAbsolute(new double[]{0, 0}, new double[]{1, 1});

        LineSegmentAbsolute line = new LineSegmentAbsolute(new double[]{1, 0}, new double[]{2, 0});
        line.reflectAboutLine(mirror);
        assertArrayEquals(new double[]{0, 1}, line.getStart(), 1e-9);
        assertArrayEquals(new double[]{0, 2}, line.getEnd(), 1e-9);
    }

    @Test
    void aStraightSegmentBecomesAnIgesLineAtTheGivenHeight() {
        CompositePath path = new CompositePath();
        path.addSegment(new LineSegment(3.0, 4.0, P));
        IgesLine line = (IgesLine) path.getBaseSegments().get(0).createIgesEntity(0.5).get();
        assertEquals(3.0, Double.parseDouble(line.getxEndPt().getValStr()), 1e-6);
        assertEquals(4.0, Double.parseDouble(line.getyEndPt().getValStr()), 1e-6);
        assertEquals(0.5, Double.parseDouble(line.getzEndPt().getValStr()), 1e-6);
    }

    @Test
    void reversingAQuadraticCurveRunsItFromItsEndBackToItsStart() {
        QuadraticBezierSegmentAbsolute curve = new QuadraticBezierSegmentAbsolute(
                new double[]{5, 5}, new double[]{6, 7}, new double[]{8, 5});
        PathSegmentAbsolute reversed = curve.reverse();
        assertArrayEquals(new double[]{8, 5}, reversed.getStart(), 1e-9);
        assertArrayEquals(new double[]{5, 5}, reversed.getEnd(), 1e-9);

        // a relative segment still starts at its own origin after reversing
        QuadraticBezierSegment relative = new QuadraticBezierSegment(new double[]{1, 2}, new double[]{3, 0});
        relative.reverse();
        assertArrayEquals(new double[]{-2, 2}, relative.getControlPoints().get(1), 1e-9);
        assertArrayEquals(new double[]{-3, 0}, relative.getEnd().getPt(), 1e-9);
    }

    @Test
    void aPointJustBesideAQuadraticCurveCountsAsOnIt() {
        QuadraticBezierSegment curve = new QuadraticBezierSegment(new double[]{1, 2}, new double[]{3, 0});
        // the curve passes through (1.25, 1) at its middle
        assertTrue(curve.isOnPathSegment(new double[]{1.25, 1.004}, 0.01));
        assertFalse(curve.isOnPathSegment(new double[]{1.25, 1.05}, 0.01));
    }
}
