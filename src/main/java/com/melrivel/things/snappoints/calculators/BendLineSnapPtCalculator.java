/*
 * Produces three centre-line snap points for an observed BendLine: start, end and midpoint. A
 * non-BendLine observer gets an empty list. The bounding flag is ignored and the superclass is not
 * called.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.ArrayList;
import java.util.List;

public class BendLineSnapPtCalculator extends PathObjectSnapPtCalculator {

    public BendLineSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        return thingRef.getObserver()
            .filter(BendLine.class::isInstance)
            .map(BendLine.class::cast)
            .map(bendLine -> createSnapPts(bendLine, snapPtID))
            .orElse(new ArrayList<>());
    }

    private static List<SnapPoint2D> createSnapPts(BendLine bendLine, SnapPtID snapPtID) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        double[] end = bendLine.getEnd().getPt();
        // The start is fixed at the origin, so the midpoint is simply half the end point; an end
        // of (4,2) gives a mid of (2,1).
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[] { 0.0, 0.0 }, "CenterLine Start");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, end, "CenterLine End");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, VecMath.scale(end, 0.5), "CenterLine Mid");
        return snapPts;
    }

}
