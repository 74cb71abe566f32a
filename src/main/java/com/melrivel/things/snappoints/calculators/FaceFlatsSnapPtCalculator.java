/*
 * Collects snap points for FaceFlats: the base center and origin points, then the parent face's
 * adjusted profile points relabelled with a "PROFILE: " prefix, optional corners of the
 * surrounding rectangle, and a view origin point. Every flats-specific point needs a parent face
 * with a non-null adjusted profile; otherwise only center and origin remain.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class FaceFlatsSnapPtCalculator extends DefaultSnapPtCalculator {

    public FaceFlatsSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        // Starts from DefaultSnapPtCalculator's points, so center and origin come first in the
        // list.
        List<SnapPoint2D> snapPts = super.makeSnapPts(snapPtID,addBoundingSnapPts);

        List<SnapPoint2D> newPts = this.thingRef.getObserver()
                .filter(FaceFlats.class::isInstance)
                .map(FaceFlats.class::cast)
                .map((FaceFlats flats) -> createSnapPtsFor(flats, snapPtID, addBoundingSnapPts))
                .orElse(new ArrayList<>());

        newPts.forEach(snapPts::add);

        return snapPts;
    }

    private static List<SnapPoint2D> createSnapPtsFor(FaceFlats flats, SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        ThickFace parentFace = flats.getParentFace();
        if(null != parentFace) {
            CompositePath profile  = parentFace.getProfileComponent().getAdjustedProfile();
            if(null != profile) {
                // The profile's calculator is always asked for bounding points, whatever the
                // caller passed; each returned point is renamed in place with the prefix before it
                // is added.
                profile.getSnapPtComponent()
                        .map(SnapPtComponent::getSnapPtCalculator)
                        .map((ISnapPtCalculator calculator) -> calculator.makeSnapPts(snapPtID, true))
                        .ifPresent((List<SnapPoint2D> profileSnapPts) ->
                                profileSnapPts.forEach((SnapPoint2D profileSnapPt) -> {
                                    profileSnapPt.setSnapPtIdentifier("PROFILE: " + profileSnapPt.getSnapPtID().getSnapPtIdentifier());
                                    snapPts.add(profileSnapPt);
                                })
                        );

                // The caller's flag governs only these surrounding corners, not the profile's
                // points.
                if(addBoundingSnapPts) {
                    addSurroundingSnapPts(flats,snapPts, snapPtID);
                }

                // The view-space origin (0,0) is passed through the flats' coordinate transformer,
                // and the result is added as View Origin.
                SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                        flats.getCoordinate2DTransformer()
                                .fromView2DCoords(new double[]{0, 0}), "View Origin");
            }
        }

        return snapPts;
    }

    private static void addSurroundingSnapPts(FaceFlats flats, List<SnapPoint2D> snapPts, SnapPtID snapPtID) {
        // Uses the surrounding rectangle rather than getRect: x=1, y=2, width=3, height=4 gives
        // (1,2), (4,2), (4,6) and (1,6), in the order lower-left, lower-right, upper-right,
        // upper-left.
        Rectangle2D r = flats.getLocalBoundaryComponent().getSurroundingRect();

        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();

        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{minX, minY}, "PROFILE: Lower-Left Surrounding Bound");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{maxX, minY}, "PROFILE: Lower-Right Surrounding Bound");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{maxX, maxY}, "PROFILE: Upper-Right Surrounding Bound");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{minX, maxY}, "PROFILE: Upper-Left Surrounding Bound");
    }
}
