/*
 * Produces snap points for a CompositePath from its adjusted segments, tagging each segment's
 * points with that segment's index, then appends the parent PathObjectSnapPtCalculator's points.
 * Unlike the circle and ellipse calculators, the parent points are still added when the thing is
 * absent or not a CompositePath.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;

public class CompositePathSnapPtCalculator extends PathObjectSnapPtCalculator {

    public CompositePathSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        // Both branches yield a fresh ArrayList, which then serves as the target that receives the
        // parent's points.
        List<SnapPoint2D> snapPts = this.thingRef.getObserver()
                .filter(CompositePath.class::isInstance)
                .map(CompositePath.class::cast)
                .map(CompositePath::getAdjustedSegments)
                .map((List<PathSegment> adjustedSegments) -> createSnapPtsFor(adjustedSegments, snapPtID))
                .orElse(new ArrayList<>());

        SnapPtUtils.addToSnapPts(snapPts,super.makeSnapPts(snapPtID,addBoundingSnapPts));

        return snapPts;
    }

    private static List<SnapPoint2D> createSnapPtsFor(List<PathSegment> adjustedSegments, SnapPtID snapPtID) {
        List<SnapPoint2D> snapPts= new ArrayList<>();

        // sideNumber is the index in the adjusted list, so skipped segments leave gaps: if segment
        // 1 is empty, points are tagged 0 and 2.
        for(int sideNumber = 0; sideNumber < adjustedSegments.size(); sideNumber++) {
            PathSegment ps = adjustedSegments.get(sideNumber);
            // Segments that fail PathSegment.validate, or that are empty, contribute nothing.
            if(PathSegment.validate(ps)) {
                if (!ps.isEmpty()) {
                    List<SnapPoint2D> psSnapPts = ps.getSnapPts(snapPtID);
                    SnapPtUtils.addToSnapPts(snapPts, psSnapPts, sideNumber);
                }
            }
        }

        return snapPts;
    }
}
