/*
 * Builds snap points for a flat-pattern thing by asking its profile's own snap-point calculator
 * for them and mapping each one into root coordinates. makeSnapPts unwraps the referenced thing
 * and its profile. getProfileSnapPts then reaches the profile's snap-point component and
 * calculator, and getSnapPtInRootCoords converts each returned point. Any missing link (no thing,
 * another type, a null profile, no component) yields a fresh empty list.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FlatpatternThing2DSnapPtCalculator extends DefaultSnapPtCalculator {

    public FlatpatternThing2DSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    /**
     * The addBoundingSnapPts flag is not used here, because the profile calculator is always
     * called with false. No points from the superclass are added, so the result holds only the
     * converted profile points.
     */
    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
                
        return thingRef.getObserver()
                .filter(FlatpatternThing2D.class::isInstance)
                .map(FlatpatternThing2D.class::cast)
                .map(FlatpatternThing2D::getProfile)
                .filter(Objects::nonNull)
                .map(profile -> getProfileSnapPts(profile, snapPtID))
                .orElse(new ArrayList<>());
        
    }
    
    private List<SnapPoint2D> getProfileSnapPts(FlatpatternProfile profile, SnapPtID snapPtID) {
        
        return profile.getSnapPtComponent()
                .map(SnapPtComponent::getSnapPtCalculator)
                .map(calculator -> getProfileSnapPts(calculator, profile, snapPtID))
                .orElse(new ArrayList<>());
        
    }
    
    private static List<SnapPoint2D> getProfileSnapPts(ISnapPtCalculator calculator, FlatpatternProfile profile, SnapPtID snapPtID) {
        
        return calculator.makeSnapPts(snapPtID, false)
                .stream()
                .map(snapPt -> getSnapPtInRootCoords(profile, snapPt))
                .collect(Collectors.toList());
        
    }
    
    private static SnapPoint2D getSnapPtInRootCoords(FlatpatternProfile profile, SnapPoint2D snapPt) {
        
        // The profile's transformer maps the point from profile coordinates into root coordinates,
        // and the original snap point ID is carried over unchanged to the new point.
        double[] pt = profile.getCoordinate2DTransformer().toRoot2DCoords(snapPt.getPt());        
        return new SnapPoint2D(pt, snapPt.getSnapPtID());
        
    }

}
