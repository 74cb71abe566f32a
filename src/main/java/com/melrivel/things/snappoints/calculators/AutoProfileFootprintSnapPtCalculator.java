/*
 * Collects snap points for an AutoProfileFootprint by delegating to the calculator of each of its
 * PROFILE-type 2D children and concatenating their results. The default calculator's points are
 * then appended. A non-footprint observer yields only the default points.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.footprints.AutoProfileFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class AutoProfileFootprintSnapPtCalculator extends DefaultSnapPtCalculator {

    public AutoProfileFootprintSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {

        List<SnapPoint2D> snapPts = thingRef.getObserver()
            .filter(AutoProfileFootprint.class::isInstance)
            .map(AutoProfileFootprint.class::cast)
            .map(footprint -> getSnapPtsInFootprint(footprint, snapPtID, addBoundingSnapPts))
            .orElse(new ArrayList<>());

        SnapPtUtils.addToSnapPts(snapPts, super.makeSnapPts(snapPtID, addBoundingSnapPts));
        return snapPts;
    }
    
    /**
     * Skips null children and children without a snap-point component. The output follows the
     * order of streamExistingIn2D, and addBoundingSnapPts is passed through to each child
     * calculator.
     */
    private static List<SnapPoint2D> getSnapPtsInFootprint(AutoProfileFootprint footprint, SnapPtID snapPtID, boolean addBoundingSnapPts) {
        return footprint.streamExistingIn2D()
            .filter(Objects::nonNull)
            .filter(child -> Thing2DInterrogator.isSameType(child, PathType.PROFILE))
            .map(Thing2D::getSnapPtComponent)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(SnapPtComponent::getSnapPtCalculator)
            .map(calculator -> calculator.makeSnapPts(snapPtID, addBoundingSnapPts))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

}
