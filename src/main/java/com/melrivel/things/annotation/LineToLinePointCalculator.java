/*
 * Decides whether a dimension can be measured between two straight segments and computes its two
 * endpoints. canUse accepts only two present references wrapping different LineSegment paths whose
 * directions, after applyExtraTransformsP1/P2, are parallel. getP1 returns the first segment's
 * transformed start, and getP2 projects that point onto the second segment's line, so the two
 * points span the gap between the lines. getP1 and getP2 cast without checking, so they rely on
 * canUse having returned true.
 */
package com.melrivel.things.annotation;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

/*
 * For all practical purposes, you can dimension line to line
 */
public class LineToLinePointCalculator implements IDimensionLinePointCalculator {

    @Override
    public boolean canUse(DimensionLine3D dimension3D) {
        ThingIDReference idr1 = dimension3D.getFirstThingRef();
        ThingIDReference idr2 = dimension3D.getSecondThingRef();

        if (null == idr1 || !idr1.isPresent()) {
            return false;
        }

        if (null == idr2 || !idr2.isPresent()) {
            return false;
        }

        boolean isAreCompatible = (idr1.get() instanceof Segment2DTo3D) && (idr2.get() instanceof Segment2DTo3D);
        if (!isAreCompatible) {
            return false;
        }

        Segment2DTo3D seg3d1 = (Segment2DTo3D) idr1.get();
        Segment2DTo3D seg3d2 = (Segment2DTo3D) idr2.get();

        PathSegment seg1 = seg3d1.getSegment2D();
        PathSegment seg2 = seg3d2.getSegment2D();
        // Identity comparison: two wrappers around the same path object cannot be dimensioned
        // against each other.
        if (seg1 == seg2) {
            return false;
        }

        boolean areBothLineSegment = ((seg1 instanceof LineSegment) && (seg2 instanceof LineSegment));
        if (!areBothLineSegment) {
            return false;
        }

        double[] vp1 = applyExtraTransformsP1(dimension3D, seg3d1, seg3d1.getStart());
        double[] vp2 = applyExtraTransformsP1(dimension3D, seg3d1, seg3d1.getEnd());
        // The direction runs end to start; its sign does not matter because the test below uses
        // the absolute value.
        double[] v1 = VecMath.normalize(VecMath.subtract(vp1, vp2));

        double[] vp3 = applyExtraTransformsP2(dimension3D, seg3d2, seg3d2.getStart());
        double[] vp4 = applyExtraTransformsP2(dimension3D, seg3d2, seg3d2.getEnd());
        double[] v2 = VecMath.normalize(VecMath.subtract(vp3, vp4));

        // Opposite directions also pass: v1=(1,0,0), v2=(-1,0,0) gives -1, absolute value 1, so
        // true; perpendicular lines give 0, so false.
        return ScalarMath.equal(1d, Math.abs(VecMath.innerProduct(v2, v1)));
    }

    @Override
    public double[] getP1(DimensionLine3D dimension3D) {
        Segment2DTo3D seg3d1 = (Segment2DTo3D) dimension3D.getFirstThingRef().get();
        return applyExtraTransformsP1(dimension3D, seg3d1, seg3d1.getStart());
    }

    @Override
    public double[] getP2(DimensionLine3D dimension3D) {
        double[] p1 = getP1(dimension3D);
        Segment2DTo3D seg3d2 = (Segment2DTo3D) dimension3D.getSecondThingRef().get();
        double[] p2start = applyExtraTransformsP2(dimension3D, seg3d2, seg3d2.getStart());
        double[] p2end = applyExtraTransformsP2(dimension3D, seg3d2, seg3d2.getEnd());
        // Example: p1=(0,2,0) and a second line through (0,0,0) and (5,0,0) give (0,0,0), a gap of
        // 2.
        return VecMath.closestPointOnLine(p2start, p2end, p1);
    }
}
