package com.melrivel.things;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

public class ProfileComponent {

    /**
     * Keeps cutouts, other than pockets and countersinks, that cross the face outline, so cutting
     * them changes the profile.
     */
    public static List<PathObject> getCutoutsOnProfile(ThickFace face, List<PathObject> cutouts) {
        Area rootArea = AreaFactory.getAreaOfOutline(face);//get the base for comparing against the sub things in ths root here
        Rectangle2D rootRect = Bounds2D.getSurroundingRect(face);

        List<PathObject> objsToCut = cutouts.stream()
                .filter((cutout) -> !ThingInterrogator.isPocket(cutout))
                .filter((cutout) -> !ThingInterrogator.isCountersink(cutout))
                .filter((cutout) -> checkThingIntersectsBoundary(face, cutout, rootArea, rootRect))
                .collect(Collectors.toList());

        return objsToCut;
    }

    public static boolean checkThingIntersectsBoundary(ThickFace face, Thing2D thing2DToCheck, Area rootArea, Rectangle2D rootRect) {
        // Footprints never count as crossing the boundary.
        if (thing2DToCheck instanceof SnapPtFootprint) {//dont check footprints
            return false;
        }

        if (checkForQuickFailure(face, thing2DToCheck, rootArea, rootRect)) {
            return false;
        }

        return doAreaCheck(face, thing2DToCheck, rootArea);
    }//end checkThingIntersectsBoundary

    /**
     * True means the child surely does not cross the outline: its rectangle misses the face
     * rectangle, or lies wholly inside the face area.
     */
    private static boolean checkForQuickFailure(ThickFace face, Thing2D child, Area rootArea, Rectangle2D rootRect) {
        Rectangle2D childRect = child.getRelativeBoundaryComponent().getRect(face.getFlats());
        //Does its boundary intersect with the edge or flange boundary?
        if (RectangleMath.areDisjoint(childRect, rootRect)) {
            return true;
        } else {//if the boundary rectangle intersects
            Area childRectArea = new Area(childRect);//test for entirely within the area of the base object here
            childRectArea.subtract(rootArea);
            if (AreaMath.isEmptyArea(childRectArea)) {
                return true;
            }//end if we are here due to a sub but no-intersecting rect
        }//end else

        return false;
    }

    private static boolean doAreaCheck(ThickFace face, Thing2D thing2DToCheck, Area rootArea) {
        //only continue if you are intersecting
        Area thingArea = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy(face.getFlats());
        // An empty shape is skipped rather than treated as crossing.
        if (thingArea.isEmpty()) {
            Logger.getInstance().addEntry("silly", "Area of " + thing2DToCheck.toString() + " is null!");
            return false;
        }//end if area is null for some reason ... just skip this tricky thing otherwise an exception could blow us up

        thingArea.intersect(rootArea);
        if (thingArea.isEmpty()) {
            return false;
        }//end if there's no intersection, baiiii

        //if it is completely enclosed then it's a pocket instead, because it won't cut but still change the profile at all
        thingArea = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy(face.getFlats());
        thingArea.subtract(rootArea);
        // Part of the shape lies outside the face, so it crosses the outline rather than sitting
        // inside it like a pocket.
        if (!AreaMath.isEmptyArea(thingArea)) {
            return true;
        }//end ifthing is here then it's not a pocket
        return false;
    }//end doAreaCheck

    /**
     * Marks the cutout as a profile cutout and reshapes the face to the largest profile left after
     * the cut; the mark is turned back off if that profile is not closed.
     */
    public static void applyFaceProfileCutout(ThickFace f, Thing2D cutout) {
        Boolean profileCutoutValue = true;
        cutout.getProperties().modify("profileCutout", profileCutoutValue);
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;

        // Seam info is recorded before the profile changes and the cutout transform is refreshed
        // so the cut uses its current position.
        f.recordSeamInfo();
        cutout.getTransformationComponent().forceUpdate();
        List<CompositePath> profilesAfterCut = ProfileFactory.makeFaceProfilesFromCut(f, cutout.getAttach2D(), connectionType);
        if (!profilesAfterCut.isEmpty()) {
            CompositePath profileAfterCut = FaceOperation.getLargestProfileAfterCut(profilesAfterCut);
            if (!profileAfterCut.isClosed()) {//not a face profile cut
                //if the property is here, ...turn it off
                cutout.getProperties().get("profileCutout", Boolean.class)
                        .ifPresent(profileCutout -> profileCutout.setValue(false));
                return;
            }//end if a face profile cut is absent
            boolean updateFlatsAfterCut = FaceOperation.flatsNeedUpdateAfterCut(profileAfterCut);
            // The pre- and post-update steps must wrap updateFaceProfileAfterCut in this order
            // when the flats need updating.
            if (updateFlatsAfterCut) {
                FaceOperation.preUpdateFaceProfileAfterCut(f, profileAfterCut, connectionType);
            }// end if we need to update the flats
            FaceOperation.updateFaceProfileAfterCut(f, profileAfterCut);
            if (updateFlatsAfterCut) {
                FaceOperation.postUpdateFaceProfileAfterCut(f);
            }//end if we need to update the flats
        }//end if the profile cut is present
    }//end applyFaceProfileCutout

}
