/*
 * Computes snap points for an observed Arc. A collinear arc is handled as a line from its end
 * point and line thickness. Otherwise the code places start, mid and end points on both the inner
 * and outer edges of the stroke, plus the end point. Points from the PathObjectSnapPtCalculator
 * base are appended last.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ArcSnapPtCalculator extends PathObjectSnapPtCalculator {

    public ArcSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        Optional<Arc> arcOp = thingRef.getObserver()
            .filter(Arc.class::isInstance)
            .map(Arc.class::cast);
        
        // Returns before the superclass call, so a non-Arc observer gets no base points either.
        if (!arcOp.isPresent())
            return snapPts;
        Arc arc = arcOp.get();

        ArcSegment arcSegment = arc.getArcSegment();
        // Copies only the first two coordinates, so the stored point does not share the segment's
        // array.
        double[] endPt = Arrays.copyOf(arcSegment.getEnd().getPt(), 2);

        if (arcSegment.isCollinear()) {
            SnapPtUtils.addSnapPtsForLine(snapPts, snapPtID, endPt, arc.getBrush().getLineThicknessDouble());
        } else {

            // The stroke straddles the radius by half its scaled width. For example, thickness 7.2
            // gives 0.1, so a radius of 2 yields an outer radius of 2.05 and an inner radius of
            // 1.95.
            double lineThicknessD = arc.getBrush().getLineThicknessDouble() / 72.0;
            double oRad = arc.getRadiusD(true) + lineThicknessD / 2.0;
            double iRad = arc.getRadiusD(true) - lineThicknessD / 2.0;

            double theta0 = arcSegment.getTheta0();
            double theta = arcSegment.getTheta();
            double[] center = arcSegment.getCenter();

            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(iRad, theta0, center), "Inner-Start");
            // The midpoint angle is theta0 plus half the sweep; theta0 30 and theta 90 give 75
            // degrees. A negative theta moves the mid and end points the other way round the
            // centre.
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(iRad, theta0 + theta / 2.0, center),
                    "Inner-Mid");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(iRad, theta0 + theta, center), "Inner-End");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(oRad, theta0, center), "Outer-Start");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(oRad, theta0 + theta / 2.0, center),
                    "Outer-Mid");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.ptOnCircleDegrees(oRad, theta0 + theta, center), "Outer-End");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, endPt, "EndPt");
        }

        SnapPtUtils.addToSnapPts(snapPts, super.makeSnapPts(snapPtID, addBoundingSnapPts));
        return snapPts;
    }
}
