/*
 * Returns the default snap points plus one extra point, named "End", at the end point of a free
 * dimension line.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;

import java.util.List;

public class FreeDimensionLineSnapPtCalculator extends DefaultSnapPtCalculator {

    public FreeDimensionLineSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {

        // The superclass list is built first and the end point is appended to it in place, so it
        // follows every default point. A thing that is not a FreeDimensionLine gets the default
        // list back as is.
        List<SnapPoint2D> snapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);
        
        thingRef.getObserver()
                .filter(FreeDimensionLine.class::isInstance)
                .map(FreeDimensionLine.class::cast)
                .map(FreeDimensionLine::getEnd)
                .map(DoubleValuePoint2D::getPt)
                .ifPresent(end -> SnapPtUtils.addToSnapPts(snapPts, snapPtID, end, "End"));
        
        return snapPts;

    }

}
