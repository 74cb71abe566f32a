/*
 * Base snap-point calculator: makeSnapPts gives a center and an origin point, and updateSnapPts
 * turns whatever the overriding makeSnapPts returns into bottom copies and, for both-side path
 * types, top copies. These are then reconciled with the points the thing already holds. An
 * existing point whose selectable ID matches a new one takes the new position in place, and only
 * the unmatched new points are returned. Bounding corners come from the local boundary rectangle.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/*
IF YOU HAVE PROBLEMS WITH SNAPPTS, FIRST, IDENTIFY THE THING CLASS !!!!!

Each thing can make certain SnapPRTS.
EXAMPLES: Rectangle can make corners, which are used to snap to corners and midpoints, which are used to line up with.
          DPort can make points on the arc, and points in the longer side,
          Plate can make holes which are used to line up with,...
          etc...
*/
public class DefaultSnapPtCalculator extends AbstractThing2DOperator implements ISnapPtCalculator {

    public DefaultSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> updateSnapPts(LayerDrawOptions drawOptions) {
        // The ID gets the thing's description only when an observed thing exists, and createID
        // runs after the description has been added.
        SnapPtID snapPtID = new SnapPtID();
        thingRef.getObserver()
                .map(SnapPtThing2DIDDescription::new)
                .ifPresent(snapPtID::addDescription);
        snapPtID.createID();

        // Bounding points are always requested on this update path.
        return this.updateSnapPts(snapPtID, true, drawOptions);
    }

    private List<SnapPoint2D> updateSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts, LayerDrawOptions drawOptions) {
        // Existing points are first collected into a list, so the matching below works on a
        // snapshot rather than a live stream.
        List<SnapPoint2D> currentSnapPts = this.thingRef.getObserver()
                .map((Thing2D t) -> t.streamSnapPtsOneLevel().collect(Collectors.toList()))
                .orElse(new ArrayList<>());

        List<SnapPoint2D> newSnapPts = this.createSnapPtsForUpdate(snapPtID, addBoundingSnapPts,drawOptions)
                .collect(Collectors.toList());

        // Each existing point removes at most one entry from newSnapPts, so afterwards the list
        // holds only points with no existing counterpart; new [A, B, C] with an existing B leaves
        // [A, C], and the existing B takes the new position.
        currentSnapPts.forEach((SnapPoint2D currentSnapPt) -> updateCurrentSnapPt(currentSnapPt, newSnapPts));

        return newSnapPts;
    }

    @Override
    public Stream<SnapPoint2D> createSnapPtsForUpdate(SnapPtID snapPtID, boolean addBoundingSnapPts, LayerDrawOptions drawOptions) {
        // False when no thing is observed, so that case gets bottom copies only.
        boolean isBothSideType = this.thingRef.getObserver()
                .map(PathType::isOnBothSidesWithNullCheck)
                .orElse(false);
        return this.makeSnapPts(snapPtID, addBoundingSnapPts)
                .stream()
                .flatMap((SnapPoint2D snapPt2D) -> createBottomAndTopSnapPts(snapPt2D, isBothSideType));
    }

    private static Stream<SnapPoint2D> createBottomAndTopSnapPts(SnapPoint2D snapPt2D, boolean isBothSideType) {
        SnapPoint2D bottomSnapPt = snapPt2D.copy();

        // The identifier is extended before createID, so the ID is created after the side marker
        // is appended; the top copy below follows the same order.
        bottomSnapPt.appendOnBottomToIdentifier(true);
        bottomSnapPt.setOnBottom(true);
        bottomSnapPt.createID();

        if(! isBothSideType) {
            return Stream.of(bottomSnapPt);
        }
        
        SnapPoint2D topSnapPt = snapPt2D.copy();
        topSnapPt.appendOnBottomToIdentifier(false);
        topSnapPt.setOnBottom(false);
        topSnapPt.createID();
        
        return Stream.of(bottomSnapPt, topSnapPt);
    }

    private static void updateCurrentSnapPt(SnapPoint2D currentSnapPt, List<SnapPoint2D> newSnapPts)
    {
        String currentID = currentSnapPt.getSelectableID();

        // The condition decrements before use, so the first index read is size-1 and an empty list
        // runs no iterations; the first match from the end is taken, then the loop stops.
        for(int idx = newSnapPts.size(); idx-- > 0;) {
            SnapPoint2D newSnapPt = newSnapPts.get(idx);
            if(currentID.equals(newSnapPt.getSelectableID())) {
                newSnapPts.remove(idx);
                currentSnapPt.setPt(newSnapPt.getPt());
                break;
            }
        }
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts= new ArrayList<>();

        this.addCenterNOriginSnapPts(snapPts, snapPtID);

        return snapPts;
    }

    @Override
    public void addCenterNOriginSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID) {
        // With no observed thing the center falls back to (0,0), so Center and Origin then share a
        // position.
        double[] center = this.thingRef.getObserver()
                .map(Thing2D::getLocalBoundaryComponent)
                .map(LocalBoundaryComponent2D::getCenter)
                .orElse(new double[]{0, 0});

        SnapPtUtils.addToSnapPts(snapPts,snapPtID, center, "Center");
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{0,0}, "Origin");
    }

    @Override
    public Optional<SnapPoint2D> makeBoundingSnapPt(double[] dSnapPt, String snapPtIdentifier) {
        SnapPtID snapPtID= new SnapPtID();
        this.thingRef.getObserver()
                .map(SnapPtThing2DIDDescription::new)
                .ifPresent(snapPtID::addDescription);
        snapPtID.setSnapPtIdentifier(snapPtIdentifier);

        return Optional.of(new SnapPoint2D(dSnapPt, snapPtID));
    }

    @Override
    public Optional<SnapPoint2D> makeBoundingSnapPt2D(double[] dSnapPt, String snapPtIdentifier, Visibility visibility)
    {
        SnapPtID snapPtID= new SnapPtID();
        this.thingRef.getObserver()
                .map(SnapPtThing2DIDDescription::new)
                .ifPresent(snapPtID::addDescription);
        snapPtID.setSnapPtIdentifier(snapPtIdentifier);

        return Optional.of(new SnapPoint2D(dSnapPt, snapPtID));
    }

    @Override
    public void addBoundingSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID) {
        // Add these points in order: 0=LL, 1=LR, 2=UR, 3=UL
        this.thingRef.getObserver()
                .map(Thing2D::getLocalBoundaryComponent)
                .map(LocalBoundaryComponent2D::getRect)
                .ifPresent((Rectangle2D.Double r) -> {
                    // Nothing is added when no thing is observed, since the Optional chain stops
                    // before this lambda.
                    SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{(r.x),             (r.y)},              "Lower-Left Bounding");
                    SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{(r.x + r.width),   (r.y)},              "Lower-Right Bounding");
                    SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{(r.x + r.width),   (r.y + r.height)},   "Upper-Right Bounding");
                    SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{(r.x),             (r.y + r.height)},   "Upper-Left Bounding");
                });
    }
}
