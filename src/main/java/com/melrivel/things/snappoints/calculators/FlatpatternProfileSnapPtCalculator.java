package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

/**
 *
 * The difference between a FlatpatternProfileSnapPtCalculator and a CompositePathSnapPtCalculator is just
 * the snap #s: Flatpattern snap points are snappable and are id'd as PROFILE: Rest of id#
 * There is a need to associate the two, and overlapping what both of them might do is convoluted.
 */
public class FlatpatternProfileSnapPtCalculator extends CompositePathSnapPtCalculator {

    /**
     * Same as the composite path points, but every identifier is prefixed with PROFILE: so it can
     * be matched with profile points made through FaceFlats.
     */
    public FlatpatternProfileSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        // Bounding points are always on here, whatever the caller passes.
        return super.makeSnapPts(snapPtID,true)
                .stream()
                .map((SnapPoint2D profileSnapPt) -> {
                    profileSnapPt.setSnapPtIdentifier("PROFILE: " + profileSnapPt.getSnapPtID().getSnapPtIdentifier());
                    return profileSnapPt;
                } )
                .collect(Collectors.toList());
    }
}
