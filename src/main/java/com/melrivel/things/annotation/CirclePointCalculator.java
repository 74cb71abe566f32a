/*
 * Supplies dimension line end points when the line's segment is an arc. The first point is the
 * segment's start and the second its midpoint, each passed through the interface's extra
 * transforms.
 */
package com.melrivel.things.annotation;

import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

public class CirclePointCalculator implements IDimensionLinePointCalculator {

    @Override
    public boolean canUse(DimensionLine3D dimensionLine3D) {
        Segment2DTo3D segment = getSegment3D(dimensionLine3D);
        // Returns false when there is no segment, so getP1 and getP2 assume canUse was checked
        // first.
        return (null != segment) && (segment.getSegment2D() instanceof ArcSegment);
    }

    @Override
    public double[] getP1(DimensionLine3D dimensionLine3D) {
        Segment2DTo3D arcSegment2DTo3D = getSegment3D(dimensionLine3D);
        return applyExtraTransformsP1(dimensionLine3D, getSegment3D(dimensionLine3D),arcSegment2DTo3D.getStart());
    }

    @Override
    public double[] getP2(DimensionLine3D dimensionLine3D) {
        Segment2DTo3D arcSegment2DTo3D = getSegment3D(dimensionLine3D);
        return applyExtraTransformsP2(dimensionLine3D, arcSegment2DTo3D,arcSegment2DTo3D.getMid());
    }

}
