/*
 * Returns the snap points of a BendLinePath's parsed bend line by calling that line's own
 * calculator. The result is an empty list when the observer is not a BendLinePath, the parsed line
 * is null, or the line lacks a snap-point component.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class BendLinePathSnapPtCalculator extends CompositePathSnapPtCalculator {

    public BendLinePathSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {

        // Only the parsed line's points are returned; the CompositePathSnapPtCalculator superclass
        // is never called here.
        return thingRef.getObserver()
            .filter(BendLinePath.class::isInstance)
            .map(BendLinePath.class::cast)
            .map(BendLinePath::getParsedBendLine)
            .filter(Objects::nonNull)
            .map(Thing2D::getSnapPtComponent)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(SnapPtComponent::getSnapPtCalculator)
            .map(bendLine -> bendLine.makeSnapPts(snapPtID, addBoundingSnapPts))
            .orElse(new ArrayList<>());
    }

}
