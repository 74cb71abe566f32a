package com.melrivel.cad.math;

import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.CadSegment;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CadSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.TemplateBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Approximates a 2D curve by pairs of tangent arcs (bi-arcs), splitting the
 * curve in halves until each pair fits within the tolerance.
 */
public class BSplineSegment2DDecomposition {

    /**
     * Chained result: each segment is made absolute at the running start, which then advances by
     * the segment's relative end. For example, start (1,1) and end (2,0) give a next start of
     * (3,1).
     */
    public List<PathSegmentAbsolute> toBiArcs(CadSegmentAbsolute cadSegment, double tolerance) {
        List<PathSegment> segments = toBiArcs(cadSegment.getCurve(),tolerance);
        List<PathSegmentAbsolute> result = new ArrayList<>();
        double[] start = cadSegment.getStart();
        for (PathSegment segment: segments) {
            PathSegmentAbsolute segmentAbsolute = segment.makeAbsoluteSegment();
            segmentAbsolute.translateBy(start);
            result.add(segmentAbsolute);
            start = VecMath.add(start, segment.getEnd().getPt());
        }
        return result;
    }

    public List<PathSegment> toBiArcs(CadSegment cadSegment, double tolerance) {
        return toBiArcs(cadSegment.getCurve(),tolerance);
    }

    /**
     * Segments are relative (end = offset from start) and ordered from firstParam to lastParam.
     */
    public List<PathSegment> toBiArcs(CadGeomCurve2d curve, double tolerance) {

        double[] p_start = curve.value(curve.firstParam());
        double[] v_start = curve.derivative2dN(curve.firstParam(), 1);

        List<PathSegment> list = new ArrayList<>();
        createArcs(curve, tolerance, list, p_start, v_start, curve.firstParam(), curve.lastParam());

        return list;
    }

    // finds the center c of the arc starting at p0 with tangent v0 and ending at p1;
    // returns false when no such arc exists (the arc degenerates to a line)
    private boolean tangentialArc(double[] p0, double[] v0, double[] p1, double[] c, boolean CCW) {
        // Coincident end points or a zero tangent cannot define an arc, so the caller falls back
        // to a line.
        if (VecMath.distance(p0, p1) > 1e-12 && VecMath.magnitude(v0) > 1e-12) {
            double[] v1 = VecMath.subtract(p1, p0);
            double[] halfway = VecMath.add(p0, VecMath.scale(v1, 0.5));
            v0 = v0.clone();

            // rotate the chord and the tangent by 90 degrees
            if (CCW) {
                double temp = v1[0];
                v1[0] = -v1[1];
                v1[1] = temp;
                temp = v0[0];
                v0[0] = -v0[1];
                v0[1] = temp;
            } else {
                double temp = v1[0];
                v1[0] = v1[1];
                v1[1] = -temp;
                temp = v0[0];
                v0[0] = v0[1];
                v0[1] = -temp;
            }

            if (!VecMath.parallel(v0, v1, 1e-12)) {
                // The center lies where the chord's perpendicular bisector meets the normal at p0.
                double[] intPt = VecMath.getLineIntersection(halfway, VecMath.add(halfway, v1), p0, VecMath.add(p0, v0));
                if (null != intPt) {
                    c[0] = intPt[0];
                    c[1] = intPt[1];
                    return true;
                }
            }
        }
        return false;
    }

    private class TangentialArc {

        double[] m_p0;
        double[] m_v0;
        double[] m_p1;
        double[] m_c;
        boolean  m_is_a_line;

        TangentialArc(double[] p0, double[] v0, double[] p1){

            m_p0 = p0;
            m_v0 = v0;
            m_p1 = p1;

            m_c = new double[2];

            // The direction comes from isCcw, and the radius is the average of the distances from
            // both end points to the center.
            m_is_a_line = !tangentialArc ( m_p0, m_v0, m_p1, m_c, isCcw());
        }

        /**
         * Lines always pass this test, so a straight piece never forces a split.
         */
        boolean isRadiusEqual(double[] p, double tolerance){
            if (m_is_a_line) return true;

            double point_radius = VecMath.distance(m_c, p);
            double diff = Math.abs(point_radius - radius());

            return (diff <= tolerance);
        }

        double radius() {
            double r0 = VecMath.distance(m_p0, m_c);
            double r1 = VecMath.distance(m_p1, m_c);

            return (r0 + r1)/2.0;
        }

        PathSegment makeArc(){
            if (m_is_a_line) {
                return new LineSegment( new ValuePoint2D(VecMath.subtract(m_p1,m_p0), new Parser()));
            } else {
                boolean isCCW = isCcw();
                ArcSegment arc = TemplateBuilder.createArcSegment(m_p0, m_p1, radius(), isCCW);

                // arc.getCenter() is relative to m_p0. If the chosen direction puts the center
                // elsewhere, the arc is rebuilt with the opposite direction.
                if (!VecMath.eq(VecMath.add(m_p0, arc.getCenter()), m_c)) {
                    // the center doesn't match, use the other direction
                    arc = TemplateBuilder.createArcSegment(m_p0, m_p1, radius(), !(isCCW));
                }
                return arc;
            }
        }

        private boolean isCcw() {

            double[] v1 = VecMath.subtract(m_p1, m_p0);
            double[] halfway = VecMath.add(m_p0, VecMath.scale(v1, 0.5));

            double areaCcw = (halfway[1] - m_p0[1]) * (m_p1[0] - halfway[0])
                    - (halfway[0] - m_p0[0]) * (m_p1[1] - halfway[1]);
            // This is the sign of the cross product of p0->halfway and halfway->p1.
            boolean isCCW = areaCcw < 0;
            return isCCW;
        }
    }

    // defines the end point and 1st derivative at the end point for the given curve
    // segment between start param and end param;
    // if the bi-arc doesn't fit the curve within the tolerance
    //   then split the span at the middle and
    //   call createArcs on each half
    private CreateArcPoints createArcs(CadGeomCurve2d myCurve, double tolerance, List<PathSegment> new_spans,
                                          double[] p_start, double[] v_start, double t_start, double t_end){

        // The end point and tangent are returned so the next half can start exactly where this one
        // ended.
        double[] p_end = myCurve.value(t_end);
        double[] v_end = myCurve.derivative2dN(t_end, 1);

        CreateArcPoints result = new CreateArcPoints();
        result.p_end = p_end;
        result.v_end = v_end;

        double[] p1 = new double[2];
        double[] p2 = new double[2];
        double[] p3 = new double[2];

        BiArcPointCalculation calculation = calculateBiArcPoints(p_start, v_start, p_end, v_end, p1, p2, p3);
        p1 = calculation.p1;
        p2 = calculation.p2;
        p3 = calculation.p3;
        boolean can_do_spline_whole = calculation.can_do_spline_whole;

            // check points at a quarter and three quarters of the span to see if the radii are consistent

            PathSegment arc1_object = null;
            PathSegment arc2_object = null;

            if(can_do_spline_whole) {

                // The second arc starts at p2 with the tangent p3 - p2, which keeps the join
                // between the two arcs smooth.
                TangentialArc arc1 = new TangentialArc(p_start, v_start, p2);
                TangentialArc arc2 = new TangentialArc(p2, VecMath.subtract(p3, p2), p_end);

                // The fit is checked only at 1/4 and 3/4 of the parameter span, so deviations
                // between those samples go unchecked.
                double[] p_middle1 = myCurve.value(t_start + (t_end - t_start)*0.25);
                double[] p_middle2 = myCurve.value(t_start + (t_end - t_start)*0.75);

                if (!(arc1.isRadiusEqual(p_middle1, tolerance) &&
                        (arc2.isRadiusEqual(p_middle2, tolerance)))) {
                    // ok if the radious is not very close to the mid point, lets split!
                    can_do_spline_whole = false;
                } else {
                    // good enough ... it's not too far off!
                    arc1_object = arc1.makeArc();
                    arc2_object = arc2.makeArc();

                }

                if (can_do_spline_whole) {
                    new_spans.add(arc1_object);
                    new_spans.add(arc2_object);
                } else {
                    // The span is split at its parameter midpoint, and the right half starts from
                    // the left half's end state. Depth is bounded only by the tolerance being met.
                    double t_middle = t_start + (t_end - t_start) * 0.5;
                    CreateArcPoints createArcPoints = createArcs(myCurve, tolerance, new_spans, p_start, v_start, t_start, t_middle);
                    createArcs(myCurve, tolerance, new_spans, createArcPoints.p_end, createArcPoints.v_end, t_middle, t_end);
                }
            } else {
                // When no bi-arc solution exists, the span becomes a single straight line with no
                // further split.
                LineSegment line = new LineSegment(new ValuePoint2D(VecMath.subtract(p_end, p_start), new Parser()));
                new_spans.add(line);
            }
        return result;

    }

    private class CreateArcPoints {
        double[] p_end;
        double[] v_end;
    }

    private class BiArcPointCalculation {
        boolean can_do_spline_whole = false;
        double[] p1;
        double[] p2;
        double[] p3;
    }

    private BiArcPointCalculation calculateBiArcPoints(double[] p0, double[] v_start, double[] p4, double[] v_end,
                                                       double[] p1, double[] p2, double[] p3) {
        BiArcPointCalculation result = new BiArcPointCalculation();
        result.p1 = p1;
        result.p2 = p2;
        result.p3 = p3;

        // p1 and p3 are still the zero arrays from the caller here, so these fallbacks use p0 and
        // p4 directly. v_start and v_end are changed in place.
        if (VecMath.magnitude(v_start) < 1e-12) {
            copyInto ( v_start, VecMath.subtract(p4, p0) );
        }

        if (VecMath.magnitude(v_end) < 1e-12) {
            copyInto ( v_end, VecMath.subtract(p4, p0) );
        }

        copyInto ( v_start, VecMath.normalize(v_start) );
        copyInto ( v_end,   VecMath.normalize(v_end) );

        double[] v = VecMath.subtract(p0, p4);
        // This solves |v + e(vs+ve)|^2 = (2e)^2 for an equal tangent length e, giving a e^2 + b e
        // + c = 0. Here a = 0 when the tangents are identical.
        double a = 2 * (VecMath.innerProduct(v_start, v_end) - 1); // dot product

        double c = VecMath.innerProduct(v, v); // dot product
        double b = VecMath.innerProduct(VecMath.scale(v, 2), VecMath.add(v_start, v_end));

        // check if we can approximate with 1 whole spline
        if (Math.abs(a) < 1e-12) {
            // in this special case of a is equal to zero,
            // there is no or an infinite number of solutions, so
            // the spline cannot be expressed by two whole
            result.can_do_spline_whole = false;
            return result;
        }

        double d = b * b - 4 * (a) * c; // discriminant
        if (d < 0) { // if d is negative, it means there is no relevant solution!!!
            result.can_do_spline_whole = false;
            return result;
        }

        double sd = Math.sqrt(d);
        double e1 = (-b - sd) / (2 * a);
        double e2 = (-b + sd) / (2 * a);

        // Two positive roots are rejected. Otherwise the larger root is used, and it must be
        // non-negative.
        if ((e1 > 0) && (e2 > 0)) {
            result.can_do_spline_whole = false;
            return result;
        } else {
            double e = e1;

            if (e2 > e) {
                e = e2;
            }

            if (e < 0) {
                result.can_do_spline_whole = false;
                return result;
            } else {
                result.p1 = VecMath.add(p0, VecMath.scale(v_start, e));
                result.p3 = VecMath.subtract(p4, VecMath.scale(v_end, e));
                // the shared point lies halfway between p1 and p3
                result.p2 = VecMath.add(VecMath.scale(result.p1, 0.5), VecMath.scale(result.p3, 0.5));
                result.can_do_spline_whole = true;
            }
        }
        return result;
    }

    /**
     * Copies c into the existing array so the caller sees the change. c must be at least as long
     * as the target.
     */
    private void copyInto(double[] v_start, double[] c) {
        for (int i=0; i< v_start.length;i++){
            v_start[i] = c[i];
        }
    }

}
