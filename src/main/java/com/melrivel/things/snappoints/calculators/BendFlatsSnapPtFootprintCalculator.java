/*
 * Computes snap points for BendFlats from the adjusted profile of its parent bend. Each valid,
 * non-empty segment contributes its points, except the bend's incoming and outgoing edges. The
 * profile calculator's bounding and centre/origin points are added, all prefixed "PROFILE: ". A
 * "View Origin" point, mapped from view (0,0), comes last.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.BendFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;

public class BendFlatsSnapPtFootprintCalculator extends DefaultSnapPtCalculator {

    public BendFlatsSnapPtFootprintCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        // Does not call super, so addBoundingSnapPts is ignored. A non-BendFlats observer gets an
        // empty list.
        return thingRef.getObserver()
            .filter(BendFlats.class::isInstance)
            .map(BendFlats.class::cast)
            .map(bendFlats -> createSnapPts(bendFlats, snapPtID))
            .orElse(new ArrayList<>());
    }

    private static List<SnapPoint2D> createSnapPts(BendFlats bendFlats, SnapPtID snapPtID) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        PathBend bend = bendFlats.getParentFace();
        // A missing parent bend or adjusted profile yields an empty list, including no View Origin
        // point.
        if (null == bend)
            return snapPts;

        CompositePath profile = bend.getProfileComponent().getAdjustedProfile();
        if (null == profile)
            return snapPts;

        snapPts.addAll(getProfileSnapPtsForBend(profile, bend, snapPtID));

        SnapPtUtils.addToSnapPts(
                snapPts,
                snapPtID,
                bendFlats.getCoordinate2DTransformer().fromView2DCoords(new double[] {0.0 , 0.0}),
                "View Origin");

        return snapPts;
    }

    private static List<SnapPoint2D> getProfileSnapPtsForBend(CompositePath profile, PathBend bend, SnapPtID snapPtID) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        // The same sideNumber indexes the adjusted segments and the base segments in
        // isIncomingOrOutgoingEdge, so the two lists are expected to line up.
        for (int sideNumber = 0; sideNumber < profile.getAdjustedSegments().size(); sideNumber++) {
            PathSegment ps = profile.getAdjustedSegments().get(sideNumber);

            if (!PathSegment.validate(ps))
                continue;
            if (ps.isEmpty())
                continue;

            if (isIncomingOrOutgoingEdge(bend, profile, sideNumber))
                continue;
            SnapPtUtils.addToSnapPts(snapPts, ps.getSnapPts(snapPtID), sideNumber);
        }

        profile
            .getSnapPtComponent()
            .map(SnapPtComponent::getSnapPtCalculator)
            .ifPresent(calculator -> {
                // Bounding points are added here regardless of the caller's flag.
                calculator.addBoundingSnapPts(snapPts, snapPtID);
                calculator.addCenterNOriginSnapPts(snapPts, snapPtID);
            });

        // Runs after the bounding and centre points are added, so those get the prefix too. The
        // View Origin point is added later and keeps its plain identifier.
        setProfileIdentifiers(snapPts);
        return snapPts;
    }
    
    private static void setProfileIdentifiers(List<SnapPoint2D> snapPts) {
        snapPts.forEach(profileSnapPt -> {
            // An identifier X becomes "PROFILE: X", which is the prefix TangentSnapPtIDModifier
            // checks for.
            String newIdentifier = "PROFILE: " + profileSnapPt.getSnapPtID().getSnapPtIdentifier();
            profileSnapPt.setSnapPtIdentifier(newIdentifier);
        });
    }

    private static boolean isIncomingOrOutgoingEdge(PathBend bend, CompositePath profile, int sideNumber) {
        PathSegment ps = profile.getExistingBaseSegmentByIndex(sideNumber);
        // Compares by reference, so only the bend's own edge objects are excluded, not
        // equal-looking copies.
        return ps == bend.getIncomingEdge() || ps == bend.getOutgoingEdge();
    }

}
