/*
 * Tests the geometry of single path segments, both relative ones, whose points are offsets from
 * their start, and absolute ones. It covers closedness, mirroring, IGES export, reversal,
 * hit-testing, SVG text, bounds and drawing. It also covers copying, elliptic arc lengths, overlap
 * removal, spline turning and moving, path pieces, and turning kernel-curve segments. One static
 * parser serves all the tests.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.ValuePoint2D;

import com.melrivel.formula.Parser;
import com.melrivel.iges.objects.internal.IgesLine;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.space.Transform2d;
import com.melrivel.things.thing2d.paths.BSplineSegment;
import com.melrivel.things.thing2d.paths.CadSegment;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathSegmentGeometryTest {

    private static final Parser P = new Parser();

    @Test
    void segmentsAreClosedWhenTheirOffsetsReturnToTheStart() {
        // The offsets (1, 0), (0, 1) and (-1, -1) add up to (0, 0), so the path returns to its
        // start. Without the last offset they add up to (1, 1).
        assertTrue(CompositePathInterrogator.isClosed(List.of(
                new LineSegment(1.0, 0.0, P), new LineSegment(0.0, 1.0, P), new LineSegment(-1.0, -1.0, P))));
        assertFalse(CompositePathInterrogator.isClosed(List.of(
                new LineSegment(1.0, 0.0, P), new LineSegment(0.0, 1.0, P))));
    }

    @Test
    void mirroringALineAboutTheDiagonalSwapsItsXAndY() {
        LineSegmentAbsolute mirror = new LineSegmentAbsolute(new double[]{0, 0}, new double[]{1, 1});

        LineSegmentAbsolute line = new LineSegmentAbsolute(new double[]{1, 0}, new double[]{2, 0});
        // Mirroring about the line through (0, 0) and (1, 1), the diagonal y = x, maps (x, y) to
        // (y, x). So (1, 0) goes to (0, 1) and (2, 0) goes to (0, 2).
        line.reflectAboutLine(mirror);
        assertArrayEquals(new double[]{0, 1}, line.getStart(), 1e-9);
        assertArrayEquals(new double[]{0, 2}, line.getEnd(), 1e-9);
    }

    @Test
    void aStraightSegmentBecomesAnIgesLineAtTheGivenHeight() {
        CompositePath path = new CompositePath();
        path.addSegment(new LineSegment(3.0, 4.0, P));
        // The segment runs from the origin to (3, 4). createIgesEntity(0.5) returns an Optional
        // whose IGES line places the end at z = 0.5.
        IgesLine line = (IgesLine) path.getBaseSegments().get(0).createIgesEntity(0.5).get();
        // The IGES coordinates are held as strings, so they are parsed and compared with a
        // tolerance of 1e-6.
        assertEquals(3.0, Double.parseDouble(line.getxEndPt().getValStr()), 1e-6);
        assertEquals(4.0, Double.parseDouble(line.getyEndPt().getValStr()), 1e-6);
        assertEquals(0.5, Double.parseDouble(line.getzEndPt().getValStr()), 1e-6);
    }

    @Test
    void reversingAQuadraticCurveRunsItFromItsEndBackToItsStart() {
        QuadraticBezierSegmentAbsolute curve = new QuadraticBezierSegmentAbsolute(
                new double[]{5, 5}, new double[]{6, 7}, new double[]{8, 5});
        PathSegmentAbsolute reversed = curve.reverse();
        // Reversal swaps the two ends of the absolute curve.
        assertArrayEquals(new double[]{8, 5}, reversed.getStart(), 1e-9);
        assertArrayEquals(new double[]{5, 5}, reversed.getEnd(), 1e-9);

        // a relative segment still starts at its own origin after reversing
        QuadraticBezierSegment relative = new QuadraticBezierSegment(new double[]{1, 2}, new double[]{3, 0});
        // The reversed relative curve starts at the old end (3, 0), so every point is re-expressed
        // from there. The control (1, 2) becomes (1 - 3, 2 - 0) = (-2, 2), and the old start
        // becomes (-3, 0).
        relative.reverse();
        assertArrayEquals(new double[]{-2, 2}, relative.getControlPoints().get(1), 1e-9);
        assertArrayEquals(new double[]{-3, 0}, relative.getEnd().getPt(), 1e-9);
    }

    @Test
    void aPointJustBesideAQuadraticCurveCountsAsOnIt() {
        QuadraticBezierSegment curve = new QuadraticBezierSegment(new double[]{1, 2}, new double[]{3, 0});
        // the curve passes through (1.25, 1) at its middle
        assertTrue(curve.isOnPathSegment(new double[]{1.25, 1.004}, 0.01));
        // At parameter 0.5 the curve is at 2·0.5·0.5·(1, 2) + 0.25·(3, 0) = (1.25, 1). The point
        // above is 0.004 away, inside the tolerance of 0.01, while this point is 0.05 away,
        // outside it.
        assertFalse(curve.isOnPathSegment(new double[]{1.25, 1.05}, 0.01));
    }

    @Test
    void svgPathDataHoldsPlainRelativeNumbers() {
        StringBuilder line = new StringBuilder();
        new LineSegment(1234.5, -2000.0, P).addToSVG(line);
        // Line and arc text begins with a space and prints each number with five decimals, without
        // grouping or exponent, even for 1234.5 and -2000.
        assertEquals(" l 1234.50000 -2000.00000", line.toString());

        StringBuilder arc = new StringBuilder();
        new ArcSegment(2000.0, 0.0, 1000.0, 1000.0, P).addToSVG(arc);
        // The arc prints both radii, then the flags 0 0 0, then its end offset.
        assertEquals(" a 1000.00000 1000.00000 0 0 0 2000.00000 0.00000", arc.toString());

        // control and end are relative to the start, so the command is the relative "q"
        StringBuilder curve = new StringBuilder();
        new QuadraticBezierSegment(new double[]{1, 2}, new double[]{3, 0}).addToSVG(curve);
        // Unlike the line and the arc, the curve's text starts straight with the command letter,
        // with no leading space.
        assertEquals("q 1.00000 2.00000 3.00000 0.00000", curve.toString());
    }

    @Test
    void boundsCoverSegmentsRunningLeftDownOrBulging() {
        Rectangle2D line = new Rectangle2D.Double(0, 0, 1, 1);
        new LineSegment(-3.0, -4.0, P).addToRect(line, new double[]{0, 0});
        // Adding the offset (-3, -4) from (0, 0) stretches the unit rectangle to span (-3, -4) to
        // (1, 1), which is 4 wide and 5 high.
        assertEquals(new Rectangle2D.Double(-3, -4, 4, 5), line);

        Rectangle2D straightArc = new Rectangle2D.Double(0, 0, 1, 1);
        new ArcSegment(-4.0, 0.0, -2.0, 0.0, P).addToRect(straightArc, new double[]{0, 0});
        // This arc has radii -2 and 0 and ends at (-4, 0). The bounds grow only along x, to run
        // from -4 to 1, and the height stays 1.
        assertEquals(new Rectangle2D.Double(-4, 0, 5, 1), straightArc);

        // the curve rises to y = 1 halfway along; it starts at (10, 10)
        Rectangle2D curve = new Rectangle2D.Double(10, 10, 0, 0);
        // From (10, 10), the control is at (11, 12) and the end at (12, 10). The curve peaks at 10
        // + 2·0.25·2 = 11 halfway along, so the bounds stop at y = 11, below the control point's
        // 12.
        new QuadraticBezierSegment(new double[]{1, 2}, new double[]{2, 0}).addToRect(curve, new double[]{10, 10});
        assertEquals(10.0, curve.getMinY(), 1e-9);
        assertEquals(11.0, curve.getMaxY(), 1e-9);
    }

    @Test
    void straightQuadraticCurvesAreDrawnFromTheirStart() {
        Path2D.Double gp = new Path2D.Double();
        gp.moveTo(10, 10);
        // The collinear curve is added after the path's current point (10, 10), and addToGP
        // returns its absolute end (12, 12).
        double[] end = new QuadraticBezierSegment(new double[]{1, 1}, new double[]{2, 2}).addToGP(gp, new double[]{10, 10});
        assertArrayEquals(new double[]{12, 12}, end, 1e-9);
        assertEquals(12.0, gp.getCurrentPoint().getY(), 1e-9);

        Path2D.Double alone = new QuadraticBezierSegmentAbsolute(
                new double[]{5, 5}, new double[]{6, 6}, new double[]{7, 7}).makeGeneralPath();
        assertEquals(7.0, alone.getCurrentPoint().getX(), 1e-9);
    }

    @Test
    void editingACopyLeavesTheOriginalAlone() {
        QuadraticBezierSegmentAbsolute curve = new QuadraticBezierSegmentAbsolute(
                new double[]{0, 0}, new double[]{1, 2}, new double[]{2, 0});
        // Each edit in this test goes to a copy. The originals must keep their control y of 2, end
        // x of 3, relative end of (-1, 1), third pole of (2, 0) and second pole of (1, 1).
        curve.copy().setMid(new double[]{1, 0.5});
        assertEquals(2.0, curve.getQuadBezier().getCtrlY(), 1e-9);

        CubicBezierSegment cubic = new CubicBezierSegment(new ValuePoint2D(3.0, 0.0, P),
                new ValuePoint2D(1.0, 1.0, P), new ValuePoint2D(2.0, 1.0, P));
        new CubicBezierSegment(cubic).getEnd().getX().setValStr(5.0);
        assertEquals(3.0, cubic.getEnd().getX().getVal(), 1e-9);

        CircularArcSegmentAbsolute arc = new CircularArcSegmentAbsolute(1, 0, 0, 1, 0, 0, true);
        new CircularArcSegmentAbsolute(arc).setEnd(new double[]{-1, 0});
        assertArrayEquals(new double[]{-1, 1}, arc.getArcSegment().getEnd().getPt(), 1e-9);

        List<double[]> poles = List.of(new double[]{0, 0}, new double[]{1, 1}, new double[]{2, 0});
        // Poles (0, 0), (1, 1) and (2, 0) with unit weights, knots 0 and 1 of multiplicity 3, and
        // degree 2 make a single clamped quadratic span.
        BSplineSegmentAbsolute spline = new BSplineSegmentAbsolute(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        spline.copy().translateBy(new double[]{5, 0});
        assertArrayEquals(new double[]{2, 0}, spline.getPoles().get(2), 1e-9);
        BSplineSegment relative = new BSplineSegment(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        relative.copy().reflectX();
        assertArrayEquals(new double[]{1, 1}, relative.getPoles().get(1), 1e-9);
    }

    @Test
    void lengthsAlongAPartialEllipticArc() throws Exception {
        // an eighth of an ellipse with radii 2 and 1, up to the polar angle 45 degrees
        EllipticArcSegmentAbsolute arc = new EllipticArcSegmentAbsolute(new double[]{0, 0}, 2.0, 1.0, 0.0, Math.PI / 4, 0.0);
        // The ellipse point at parameter t is (2 cos t, sin t). Its polar angle is 45 degrees
        // where sin t = 2 cos t, so the arc ends at t = atan2(2, 1).
        double tEnd = Math.atan2(2.0, 1.0);
        double expected = 0;
        int n = 20000;
        // Sums 20000 chords from t = 0 to tEnd to approximate the arc's length.
        for (int i = 0; i < n; i++) {
            double t0 = tEnd * i / n, t1 = tEnd * (i + 1) / n;
            expected += Math.hypot(2 * (Math.cos(t1) - Math.cos(t0)), Math.sin(t1) - Math.sin(t0));
        }
        assertEquals(expected, arc.pathLengthTo(arc.getEnd()), 1e-6);
        assertEquals(0.0, arc.pathLengthTo(arc.getStart()), 1e-9);
        assertEquals(expected, arc.getEllipticArcSegment().pathLength(), 1e-6);
        // The arc must not count as the same as the straight chord between its ends.
        assertFalse(arc.approxSame(new LineSegmentAbsolute(arc.getStart(), arc.getEnd()), 1e-6));
    }

    @Test
    void segmentListsKeepWhatIsNotOverlapped() {
        LineSegmentAbsolute single = new LineSegmentAbsolute(new double[]{0, 0}, new double[]{1, 0});
        // A list holding one segment comes back as it was.
        assertEquals(List.of(single), PathSegmentAbsoluteInterrogator.combineOverlappingSegments(new ArrayList<>(List.of(single))));

        // the bend line covers the first 4 of a 10 long edge: only the other 6 stay
        LineSegmentAbsolute bend = new LineSegmentAbsolute(new double[]{0, 0}, new double[]{4, 0});
        bend.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
        List<PathSegmentAbsolute> segments = new ArrayList<>(List.of(
                new LineSegmentAbsolute(new double[]{0, 0}, new double[]{10, 0}), bend));
        // The list is changed in place, which is why it is built as a mutable ArrayList.
        // Afterwards it holds only the uncovered piece, and the incoming segment itself is gone.
        PathSegmentAbsoluteInterrogator.removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(segments);
        assertEquals(1, segments.size());
        assertArrayEquals(new double[]{4, 0}, segments.get(0).getStart(), 1e-9);
        assertArrayEquals(new double[]{10, 0}, segments.get(0).getEnd(), 1e-9);
    }

    @Test
    void aSplineTurnsAboutTheOriginByDegreesLikeALine() {
        // a clamped quadratic from (0, 0) over (1, 1) to (2, 0)
        List<double[]> poles = List.of(new double[]{0, 0}, new double[]{1, 1}, new double[]{2, 0});
        BSplineSegment relative = new BSplineSegment(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        // A relative spline turns about its start. Pole (0, 0) stays put, and (2, 0) turns by 90
        // degrees to (0, 2).
        relative.rotate(90.0);
        assertArrayEquals(new double[]{0, 0}, relative.getPoles().get(0), 1e-9);
        assertArrayEquals(new double[]{0, 2}, relative.getPoles().get(2), 1e-9);

        BSplineSegmentAbsolute absolute = new BSplineSegmentAbsolute(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        // The absolute spline turns about the origin, so (1, 1) goes to (-1, 1).
        absolute.rotate(90.0);
        assertArrayEquals(new double[]{-1, 1}, absolute.getPoles().get(1), 1e-9);
    }

    @Test
    void aMovedSplineStartsAndEndsWhereItsCurveDoes() {
        List<double[]> poles = List.of(new double[]{0, 0}, new double[]{1, 1}, new double[]{2, 0});
        BSplineSegmentAbsolute spline = new BSplineSegmentAbsolute(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        // Moving by (5, 0) takes the ends from (0, 0) and (2, 0) to (5, 0) and (7, 0).
        spline.translateBy(new double[]{5, 0});
        assertArrayEquals(new double[]{5, 0}, spline.getStart(), 1e-9);
        assertArrayEquals(new double[]{7, 0}, spline.getEnd(), 1e-9);

        // Turning 90 degrees about the origin takes the end (7, 0) to (0, 7).
        spline.rotate(90.0);
        assertArrayEquals(new double[]{0, 7}, spline.getEnd(), 1e-9);

        BSplineSegment relative = new BSplineSegment(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        relative.rotate(90.0);
        // The relative spline's end offset (2, 0) turns to (0, 2).
        assertArrayEquals(new double[]{0, 2}, relative.getEnd().getPt(), 1e-9);
    }

    @Test
    void aSplinesPathPiecesRunFromItsStartToItsEnd() {
        List<double[]> poles = List.of(new double[]{0, 0}, new double[]{1, 1}, new double[]{2, 0});
        BSplineSegment relative = new BSplineSegment(poles, List.of(1.0, 1.0, 1.0), List.of(0.0, 1.0), List.of(3, 3), 2);
        // Asks for eight steps. getNextPathPiece then hands out one piece at a time, and null once
        // there are no more.
        relative.setIterator(8);
        double[] sum = {0, 0};
        for (double[] piece = relative.getNextPathPiece(); piece != null; piece = relative.getNextPathPiece()) {
            // x(t) = 2t rises all the way, so every piece must step to the right. The pieces are
            // offsets, so their sum is the end offset (2, 0).
            assertTrue(piece[0] > 0);
            sum[0] += piece[0];
            sum[1] += piece[1];
        }
        assertArrayEquals(new double[]{2, 0}, sum, 1e-9);
    }

    @Test
    void aKernelCurveSegmentTurnsByDegreesLikeALine() {
        // a curve that only records the transforms it is given
        List<Transform2d> given = new ArrayList<>();
        // The proxy implements CadGeomCurve2d by recording every transform argument it receives.
        // It answers (1, 0) to any method that returns double[] and null to every other method, so
        // a call to a method with a primitive return type would fail on that null.
        CadGeomCurve2d curve = (CadGeomCurve2d) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CadGeomCurve2d.class}, (proxy, method, args) -> {
                    if (method.getName().equals("transform")) given.add((Transform2d) args[0]);
                    return method.getReturnType() == double[].class ? new double[]{1, 0} : null;
                });
        new CadSegment(curve).rotate(90.0);
        new CadSegmentAbsolute(curve).rotate(90.0);
        for (Transform2d t : given) {
            // The turn is in degrees, not radians. cos 90° = 0 and sin 90° = 1 fill the first
            // column, whereas 90 radians would give about -0.448 and 0.894.
            assertEquals(0, t.getMatrixArray()[0][0], 1e-9);
            assertEquals(1, t.getMatrixArray()[1][0], 1e-9);
        }
        // Each of the two segments must hand the curve exactly one transform.
        assertEquals(2, given.size());
    }
}
