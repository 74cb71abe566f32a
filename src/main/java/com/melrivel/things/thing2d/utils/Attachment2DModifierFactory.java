package com.melrivel.things.thing2d.utils;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Static helpers that move a Thing2D's attachment geometry up to an ancestor's coordinates, or
 * back down, mostly working on clones so the source tree keeps its shape.
 */
public class Attachment2DModifierFactory {

    /**
     * Change the transform for this thing to apply to it's parent part
     */
    public static <T extends BendLine> T ascendBendLineToPart(T bendLine, Connectable.CONNECTION_TYPE connectionType) {
        // The cast is needed because the clone comes back as a plain Thing2D; if there is no clone
        // with an attachment, this method returns null.
        Optional<BendLine> opt = Thing2DInterrogator.getCloneWithAttach2D(bendLine).map(clone -> (BendLine) clone);
        return opt.map(clone -> ascendAttachmentToPart((T) clone, connectionType)).orElse(null);
    }

    /**
     * Mutates and returns the same clone; when there is no attachment or no parent part, it is
     * returned unchanged.
     */
    public static <T extends BendLine> T ascendAttachmentToPart(T clone, Connectable.CONNECTION_TYPE connectionType) {
        // have to have a location transform, which is the part transform
        // then the attachment transform relative to the part
        // then subtract the two to have just our attachment transform

        Attachment2D attachment = clone.getAttach2D();
        if (attachment != null) {
            clone.getParentPart().ifPresent(p -> {
                // The clone's own origin, mapped into the part, becomes its new location; the end
                // point mapped the same way gives the direction.
                double[] partOrigin = {0, 0};
                double[] loc = clone.getCoordinateTransformerD().getLocationRelativeTo(partOrigin, p, connectionType);

                double[] end = clone.getEnd().getPt();

                // Subtracting the mapped origin leaves a pure direction, so the rotation does not
                // depend on where the bend line sits.
                double[] endLoc = clone.getCoordinateTransformerD().getLocationRelativeTo(end, p, connectionType);
                //subtract the dx dy through the transformations
                endLoc = VecMath.subtract(endLoc, loc);

                //set the start to the loc
                clone.setLocation(loc);

                // compute the rotation and set
                double rot = VecMath.angle2DDegrees(Arrays.copyOf(endLoc, 2));
                attachment.getRotCCW().setValStr(rot);

                // Detaching happens last, because the lookups above still need the parent chain.
                clone.removeFromParent();
            });
        }

        return clone;
    }

    /**
     * Only WI things pass the filter; everything else in the list is dropped before ascending.
     */
    public static List<Thing2D> ascendWIThing2DsTo(List<Thing2D> wIThings, Thing destination) {
        List<Thing2D> wIThingsToAscend = new ArrayList<>();
        wIThings.stream().filter(wIThing -> ThingInterrogator.isWIThing(wIThing)).forEach(wIThing -> {
            wIThingsToAscend.add(wIThing);
        });

        return ascendThing2DsTo(wIThingsToAscend, destination);
    }

    public static List<Thing2D> ascendWIThing2DsToNoRecursion(List<Thing2D> wIThings, Thing destination) {
        List<Thing2D> wIThingsToAscend = new ArrayList<>();
        wIThings.stream().filter(wIThing -> ThingInterrogator.isWIThing(wIThing)).forEach(wIThing -> {
            wIThingsToAscend.add(wIThing);
        });

        return ascendThing2DsToNoRecursion(wIThingsToAscend, destination);
    }

    public static List<Thing2D> ascendCutoutsToRoot(Thing2D root, boolean useMergedFlats) {
        List<Thing2D> cutouts = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(root, PathType.CUTOUT, useMergedFlats));
        return ascendThing2DsTo(cutouts, root);
    }

    public static Thing2D ascendThing2DToPart(Thing2D t) {
        // With no parent part the destination is null, and the outcome then depends on
        // ascendThing2DGeometry.
        Thing2D ascendedThing = ascendThing2DTo(t, t.getParentPart().orElse(null));
        if (Thing2DInterrogator.hasAttach2D(ascendedThing)) {
            Attachment2D a = ascendedThing.getAttach2D();
            // Clearing both parents cuts the ascended copy loose from the tree, so it is
            // standalone in part coordinates.
            a.setParent(null);
            a.setParent3D(null);
        }

        return ascendedThing;
    }

    public static List<Thing2D> ascendThing2DsTo(List<Thing2D> thingsToAscend, Thing destination) {

        List<Thing2D> ascendedThings = new ArrayList<>();
        for (Thing2D thingToAscend : thingsToAscend) {
            // When no clone with an attachment can be made, the original object is returned and
            // added, not a copy.
            Thing2D ascendedThing = ascendThing2DTo(thingToAscend, destination);
            // This checks the input, not the result, so a null entry is passed to ascendThing2DTo
            // before it is tested.
            if (null != thingToAscend) {
                ascendedThings.add(ascendedThing);
            }
        }

        // Reversed so the output runs bottom first, matching ascendChildrenToRoot.
        Collections.reverse(ascendedThings);
        return ascendedThings;
    }

    public static List<Thing2D> ascendThing2DsToNoRecursion(List<Thing2D> thingsToAscend, Thing destination) {

        List<Thing2D> ascendedThings = new ArrayList<>();
        for (Thing2D thingToAscend : thingsToAscend) {
            Thing2D ascendedThing = ascendThing2DToNoRecursion(thingToAscend, destination);
            if (null != thingToAscend) {
                ascendedThings.add(ascendedThing);
            }
        }

        Collections.reverse(ascendedThings);
        return ascendedThings;
    }

    /**
     * Items that are null or missing from oldPathsMap are skipped. Each ascended path is keyed in
     * map to the old path's segment list, so callers can look segments up by the new object.
     */
    public static List<PathObject> ascendThing2DsToNoRecursionPreserveSegmentMap(List<PathObject> thingsToAscend, Thing destination, Map<PathObject, List<PathSegmentAbsolute>> oldPathsMap, Map<PathObject, List<PathSegmentAbsolute>> map) {
        List<PathObject> ascendedThings = new ArrayList<>();

        thingsToAscend.stream()
                .filter(Objects::nonNull)
                .filter(oldPathsMap::containsKey)
                .forEachOrdered(thingToAscend -> {
                    PathObject ascendedThing = (PathObject) ascendThing2DToNoRecursion(thingToAscend, destination);
                    ascendedThings.add(ascendedThing);

                    // update the key with the new path
                    map.put(ascendedThing, oldPathsMap.get(thingToAscend));
                });

        Collections.reverse(ascendedThings);
        return ascendedThings;
    }

    public static Thing2D ascendThing2DTo(Thing2D thingToAscend, Thing destination) {
        // Works on a clone when one exists; without one, the input is returned untouched and not
        // ascended.
        return Thing2DInterrogator.getCloneWithAttach2D(thingToAscend)
                .map(ascendedThing -> Attachment2DModifier.ascendThing2DGeometry(ascendedThing, destination))
                .orElse(thingToAscend);
    }

    public static Thing2D ascendThing2DToNoRecursion(Thing2D thingToAscend, Thing destination) {
        return Thing2DInterrogator.getCloneWithAttach2D(thingToAscend)
                .map(ascendedThing -> Attachment2DModifier.ascendThing2DGeometryNoRecursion(ascendedThing, destination))
                .orElse(thingToAscend);
    }

    /**
     * Children that cannot be cloned with an attachment are dropped silently; useMergedFlats is
     * not used here.
     */
    public static List<Thing2D> ascendChildrenToRoot(Thing2D root, boolean useMergedFlats) {
        List<Thing2D> fundamentalChildrenInRootCoords = Thing2DExplorer.getChildren(root).stream()
                // now make a copy of each child and put it in our coords
                .map(child -> Thing2DInterrogator.getCloneWithAttach2D(child))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(ascendedThing -> Attachment2DModifier.ascendThing2DGeometryNoRecursion(ascendedThing, root))
                .collect(Collectors.toList());
        // flip the order of our fundamentalChildren, bottom first
        Collections.reverse(fundamentalChildrenInRootCoords);

        return fundamentalChildrenInRootCoords;
    }

    /**
     * Changes the children themselves, not copies, and skips any child whose fundamental Thing2D
     * is the root itself.
     */
    public static void ascendChildrenToRootInPlace(Thing2D root) {
        List<Thing2D> fundamentalChildrenInRootCoords = new ArrayList<>();
        // put the children in our coordinates
        for (Thing2D child : Thing2DExplorer.getChildren(root)) {

            if (child.getFundamentalThing2D() != root) {
                Attachment2DModifier.ascendThing2DGeometryNoRecursion(child, root, child.getFundamentalThing2D().isOnBottom());
                fundamentalChildrenInRootCoords.add(child);
            }
        }

        // flip the order of our fundamentalChildren, bottom first
        Collections.reverse(fundamentalChildrenInRootCoords);
    }

    public static Thing2D ascendThing2DGeometryToRoot(Thing2D child) {
        return Attachment2DModifier.ascendThing2DGeometry(child, child.get2DRoot());
    }

    /**
     * Returns the ascended copy from ascendThing2DGeometryToRoot; the argument is reassigned, so
     * the caller's reference is not the one that was changed.
     */
    public static Thing2D ascendThing2DGeometryToView(Thing2D child) {
        // first go to root coordinates
        child = ascendThing2DGeometryToRoot(child);

        // now correct for orientation back to view coordinates
        ascendGroupOrientationToView(child);
        return child;
    }

    public static Thing2D ascendThing2DGeometryToStandardView(Thing2D child) {
        // first go to root coordinates
        child = ascendThing2DGeometryToRoot(child);

        ToViewCoordinateTransform faceTrans = child.getFaceTrans();
        if (null != faceTrans) {
            // Without a face transform the result stays in root coordinates.
            faceTrans.convertAttachmentFromFaceToStandardView(child.getAttach2D(), child.isOnBottom());
        }

        return child;
    }

    /**
     * A group has a location, rotation and scale so we go
     * find the location and orientation of each child relative to the group then
     * change the orientation of the group to be "up" with respect to viewer.
     * We use scaling to make the group "mirror image" if it needs to be oriented
     * upside down on the view in order to be up in real physical space.
     * 
     * @param group
     */
    public static void ascendGroupOrientationToView(Thing2D group) {
        // Does nothing when there is no face transform.
        ToViewCoordinateTransform faceTrans = group.getFaceTrans();
        if (null != faceTrans) {

            Attachment2D groupAttachment = group.getAttach2D();

            List<Transform3D> transforms = groupAttachment.getOrientationTransforms();

            // apply transforms to x and y direction vectors. 
            // How do we know to mirror Y without checking angles? -- angles just tell the 
            // orientation of the x and y. not which one needs to be mirrored!
            // apply ALL of the vectors back to root, 
            // and then apply the FULL transform back to view
            double[] toXDir = {1.0, 0.0};
            toXDir = CoordinateChanger.ascendPt2D(toXDir, transforms);
            // must check for mirror after ascending to the view from root!
            toXDir = faceTrans.orientCoordinateFromRootToView(toXDir);
            double angleToXDir = Conversions.mod360(VecMath.angle2DDegrees(toXDir), true);

            // after figuring out the xDir of the object aligned with the view, 
            // rotate the other vector to align with the view then transform and apply 
            // to view to determine if it needs to be flipped
            double[] toYDir = VecMath.apply2DRotationDegrees(angleToXDir, new double[] {0.0,1.0});
            toYDir = CoordinateChanger.ascendPt2D(toYDir, transforms);
            toYDir = faceTrans.orientCoordinateFromRootToView(toYDir);
            double angleToYDir = Conversions.mod360(VecMath.angle2DDegrees(toYDir), true);

            // Strictly inside 180 to 360, allowing eps, means y points down in view, so the group
            // must be mirrored in y.
            boolean flipY = ScalarMath.isStrictlyBetween(angleToYDir, 180, 360, Constants.eps);

            // sign to apply to group scale factors to orient group to view
            double sx = 1.0;    // x is never flipped
            double sy = flipY ? -1.0 : 1.0;


            double groupRotation = groupAttachment.getDRotCCW();
            double groupScaleX = groupAttachment.getScaleFactorX();
            double groupScaleY = groupAttachment.getScaleFactorY();


            // Children must be rewritten from the old group rotation and scale, which are read
            // before the group is changed below.
            for (Thing2D child : Thing2DExplorer.getChildren(group)) {

                // undo the group rotation on the child location and apply the child scale,
                // need to do this before we change the group
                Attachment2D childAttachment = child.getAttach2D();
                double[] childLocation = childAttachment.getDLocation();
                childLocation = VecMath.apply2DRotationDegrees(-groupRotation, childLocation);
                childLocation = VecMath.applyScaleFactors(childLocation, childAttachment.getDScaleFactor());
                Thing2DModifier.updateLocation(child, childLocation);
                
                double childRotation = Conversions.mod360(childAttachment.getDRotCCW() - groupRotation, true);

                childAttachment.getRotCCW().setValStr(childRotation);

                // Every child takes the group's old scale, with y negated when flipped, so that
                // mirroring moves from the group down to each child.
                double childScaleX = sx * groupScaleX;
                double childScaleY = sy * groupScaleY;
                childAttachment.getScaleFactor().getX().setValStr(childScaleX);
                childAttachment.getScaleFactor().getY().setValStr(childScaleY);
            }

            // apply the rotation and scale of the group
            double rotation = Conversions.mod360(groupRotation + angleToXDir, true);
            groupAttachment.getRotCCW().setValStr(rotation);
            groupAttachment.getScaleFactor().getX().setValStr(1.0);
            groupAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);
        }
    }

    /**
     * Same axis test as ascendGroupOrientationToView, but the x view angle is subtracted from this
     * thing's own rotation, and no children are touched.
     */
    public static void descendThing2DOrientationToView(Thing2D fromThing) {
        ToViewCoordinateTransform faceTrans = fromThing.getFaceTrans();
        if (null != faceTrans) {

            Attachment2D fromAttachment = fromThing.getAttach2D();

            List<Transform3D> transforms = fromAttachment.getOrientationTransforms();
            
            // apply transforms to x and y direction vectors. 
            // How do we know to mirror Y without checking angles? -- angles just tell the 
            // orientation of the x and y. not which one needs to be mirrored!
            // apply ALL of the vectors back to root, 
            // and then apply the FULL transform back to view
            double[] toXDir = {1.0, 0.0};
            toXDir = CoordinateChanger.ascendPt2D(toXDir, transforms);
            // must check for mirror after ascending to the view from root!
            toXDir = faceTrans.orientCoordinateFromRootToView(toXDir);
            double angleToXDir = Conversions.mod360(VecMath.angle2DDegrees(toXDir), true);

            // after figuring out the xDir of the object aligned with the view, 
            // rotate the other vector to align with the view then transform and apply 
            // to view to determine if it needs to be flipped
            double[] toYDir = VecMath.apply2DRotationDegrees(angleToXDir, new double[] {0.0,1.0});
            toYDir = CoordinateChanger.ascendPt2D(toYDir, transforms);
            toYDir = faceTrans.orientCoordinateFromRootToView(toYDir);
            double angleToYDir = Conversions.mod360(VecMath.angle2DDegrees(toYDir), true);

            boolean flipY = ScalarMath.isStrictlyBetween(angleToYDir, 180, 360, Constants.eps);

            double rotation = Conversions.mod360(fromAttachment.getDRotCCW() - angleToXDir, true);

            fromAttachment.getRotCCW().setValStr(rotation);
            fromAttachment.getScaleFactor().getX().setValStr(1.0);
            fromAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);

        }
    }

    public static void descendThing2DTo(Thing2D thingToDescend, Thing2D destination) {
        Attachment2DModifier.descendThing2DGeometry(thingToDescend, destination);
    }


}
