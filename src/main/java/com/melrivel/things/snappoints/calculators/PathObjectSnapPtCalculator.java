/*
 * Path-based things get the default snap points, plus bounding snap points when the caller asks
 * for them.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class PathObjectSnapPtCalculator extends DefaultSnapPtCalculator {

    public PathObjectSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        
        List<SnapPoint2D> snapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);

        // Bounding points are appended to the list returned by the superclass only when the flag
        // is set.
        if (addBoundingSnapPts) {
            addBoundingSnapPts(snapPts, snapPtID);
        }
        
        return snapPts;

    }

}
