/*
 * Snap points for a straight line: the line-specific points come first, followed by the
 * path-object points from the superclass.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Line;

import java.util.ArrayList;
import java.util.List;

public class LineSnapPtCalculator extends PathObjectSnapPtCalculator {

    public LineSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        
        List<SnapPoint2D> snapPts = new ArrayList<>();
        
        thingRef.getObserver()
                .filter(Line.class::isInstance)
                .map(Line.class::cast)
                .ifPresent(line -> SnapPtUtils.addSnapPtsForLine(snapPts, snapPtID, line.getEnd().getPt(), line.getBrush().getLineThicknessDouble()));
        
        List<SnapPoint2D> existingSnapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);
        // Superclass points are merged after the line points, keeping that order in the result.
        SnapPtUtils.addToSnapPts(snapPts, existingSnapPts);

        return snapPts;

    }

}
