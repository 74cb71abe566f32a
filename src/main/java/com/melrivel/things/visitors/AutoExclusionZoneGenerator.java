package com.melrivel.things.visitors;

import com.melrivel.designerAPI.Thing3DExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.materials.MaterialProperties;
import com.melrivel.things.solids.faces.FaceProfile;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class AutoExclusionZoneGenerator {

    /**
     * For the Thing, clear the existing Auto Exclusion Zones, then find all of the PathBend items and
     * generate their Auto Exclusion Zones
     *
     * @param thing
     */
    public void generate(Thing thing) {
        // Clearing first keeps regenerated zones from piling up beside the old ones on each call.
        clearAutoExclusionsFrom(thing);
        getPathBends(thing).forEach(this::generate);
    }

    /**
     * From a {@link PathBend}, find its child face and parent face, call the creator method for whichever
     * faces exist (there may be 0, 1 or 2), and add an auto exclusion zone generated for
     * the face(s).
     *
     * @param pathBend
     */
    public void generate(PathBend pathBend) {
        try {
            getPathBendChildFace(pathBend).ifPresent(childPathFace -> {
                createChildExclusionZone(pathBend, childPathFace);
            });
            getSeamParentFace(pathBend).ifPresent(parentPathFace -> {
                createParentAutoExclusionZone(pathBend, parentPathFace);
            });
        } catch (NullPointerException ex) {
            Optional<PathFace> oFace = getSeamParentFace(pathBend);
            if (oFace.isPresent()) {
                PathFace face = oFace.get();
                createParentAutoExclusionZone(pathBend, face);
            }
        }
    }

    private void createChildExclusionZone(PathBend pathBend, PathFace childPathFace) {
        Thing3DExplorer.getChildSeam(pathBend).ifPresent(childSeam -> {
            try {
                createAutoExclusionZone(pathBend, childPathFace, childSeam);
            } catch (NotFullyDefinedException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to create child AutoExclusionZone for bend " + pathBend.getID());
            }
        });
    }

    private void createParentAutoExclusionZone(PathBend pathBend, PathFace parentPathFace) {
        Optional<Seam> oParentSeam = Thing3DExplorer.getParentSeam(pathBend);
        if (oParentSeam.isPresent()) {
            Seam parentSeam = oParentSeam.get();
            try {
                createAutoExclusionZone(pathBend, parentPathFace, parentSeam);
            } catch (NotFullyDefinedException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to create parent AutoExclusionZone for bend " + pathBend.getID());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Unable to create parent AutoExclusionZone for bend " + pathBend.getID());
        }
    }

    private void clearAutoExclusionsFrom(Thing thing) {
        // Each distinct former parent is told its children changed once, even when several zones
        // were removed from it.
        ThingInterrogator.getAutoExclusionsZones(thing).stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .forEach(Thing2DModifier::onChildrenChanged);
    }

    /**
     * Creates a rectangular exclusion zone as long as the bend and as wide as the exclusion width
     * for the metal, attaches it to the face flats beside the seam and pushes it to align with the bend.
     * @param pathBend 
     */
    private void createAutoExclusionZone(PathBend pathBend, PathFace pathFace, Seam seam)
            throws NotFullyDefinedException {
        if (pathBend == null || pathFace == null) {
            return;
        }

        FaceProfile profile = pathBend.getProfileComponent();
        // A bend without an adjusted profile gets no zone, silently.
        if (profile != null && profile.getAdjustedProfile() != null) {
            boolean ccw = profile.isCCW();

            //the bend length gives the length of the auto-exclusion zone,
            //signed by the direction of the profile
            double bendLength = pathBend.getBendLength();
            // A clockwise profile gives a negative length, mirroring the rectangle so it lies on
            // the correct side of the edge.
            bendLength = ccw ? bendLength : -bendLength;

            FaceFlats flats = pathFace.getFlats();
            PathObject exclusionZone = createNewExclusionZone(bendLength, flats, seam, pathFace);

            //transform the exclusion zone to the segment on the face flats to which the bend
            //is attached, then slide the exclusion zone to align with the bend
            AffineTransform transform = getTransformToPushPathBendToFace(seam, pathFace);
            Attachment2D exclusionAttachment = attachToflatsByTransform(transform, flats, exclusionZone);

            //determine the local Y direction on the flats where the exclusion zone was dropped,
            //then determine how much to push in that direction in order to align with the bend
            double[] yDirInFace = AttachmentUtils.pullThroughAttachmentOrientation(exclusionZone, new double[]{0, 1});
            double yPushAmount = getYCorrectPush(pathBend, seam, pathFace, exclusionZone);

            double[] pushAmount = new double[2];

            //push auto exclusion zone along local Y direction to align with seam
            double[] bendPushY = VecMath.scale(yDirInFace, yPushAmount);
            pushAmount = VecMath.add(pushAmount, bendPushY);
            // The Y push is applied before the X push is measured; both move the same attachment,
            // and pushAmount only accumulates the total.
            exclusionAttachment.moveDelta(bendPushY[0], bendPushY[1]);

            //measure the x distance from the start of the incoming edge to the end of the
            //outgoing edge to decide whether to push along the local X direction
            LineSegment inEdge = pathBend.getIncomingEdge();
            LineSegment outEdge = pathBend.getOutgoingEdge();

            double[] start = inEdge.fromSegmentLocalCoords(new double[]{0, 0});
            double[] end = outEdge.fromSegmentLocalCoords(outEdge.getEnd().getPt());
            // Distance in X from the incoming edge's local origin to the outgoing edge's end; e.g.
            // start x 10 and end x 7 on a CCW profile give -3, a push of 3 along local X.
            double xPushAmount = end[0] - start[0];
            xPushAmount = ccw ? xPushAmount : -xPushAmount;
            // Zero or positive means the edges do not cross and no X push is made.
            if (xPushAmount < 0) {
                //negative xPushAmount means segments cross and the
                //auto exclusion zone should be pushed in local X direction
                double[] xDirInFace = AttachmentUtils.pullThroughAttachmentOrientation(exclusionZone, new double[]{ccw ? -1 : 1, 0});
                double[] bendPushX = VecMath.scale(xDirInFace, -xPushAmount);
                pushAmount = VecMath.add(pushAmount, bendPushX);
                exclusionAttachment.moveDelta(bendPushX[0], bendPushX[1]);
            }

        }
    }

    protected Attachment2D attachToflatsByTransform(AffineTransform transform, FaceFlats flats, PathObject exclusionZone) {
        AffineTransformParamExtractor transformExtractor = new AffineTransformParamExtractor(transform);
        Attachment2D exclusionAttachment = new Attachment2D(flats, exclusionZone, transformExtractor.getTranslationX(), transformExtractor.getTranslationY(), transformExtractor.getRotationInDeg(), flats.getParser());
        // Marked transient, as the zone is generated and cleared again on the next run.
        exclusionAttachment.setTransientAttachment(true);
        exclusionAttachment.getScaleFactor().getX().setValStr(transformExtractor.getScaleX());
        exclusionAttachment.getScaleFactor().getY().setValStr(transformExtractor.getScaleY());
        return exclusionAttachment;
    }

    protected AffineTransform getTransformToPushPathBendToFace(Seam seam, PathFace pathFace) {
        List<Transform3D> transform3Ds;
        // The seam's transforms are used forward when the face is the seam's parent and inverted
        // when it is the child, so the zone lands on this face's own flats.
        if (seam.isParent(pathFace)) {
            transform3Ds = seam.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
        } else {
            transform3Ds = seam.getInverseTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
        }
        AffineTransform transform = Transform3DHelpers.getTransform(transform3Ds);
        return transform;
    }

    protected double getYCorrectPush(PathBend pathBend, Seam seam, PathFace pathFace, PathObject exclusionZone) {
        double pushAmount = 0;
        // Below 90 degrees the actual setback is used; at 90 or more the as-if-90 setback is used
        // instead.
        if (pathBend.getbAng().getVal() < 90) {
            if (seam.isParent(pathFace)) {
                // On the parent side the zone height is subtracted so its far edge, not its
                // origin, meets the setback.
                pushAmount += pathBend.getOutSideSetBackDistance() - exclusionZone.getHeight().getVal();
            } else {
                pushAmount += pathBend.getDistToOuterEnd();
                pushAmount += pathBend.getDrawnBendWidth() - pathBend.getOutSideSetBackDistance();
            }
        } else {
            if (seam.isParent(pathFace)) {
                pushAmount += pathBend.getOutSideSetBackDistanceAsIf90() - exclusionZone.getHeight().getVal();
            } else {
                pushAmount += pathBend.getDistToOuterEnd();
                pushAmount += pathBend.getDrawnBendWidth() - pathBend.getOutSideSetBackDistanceAsIf90();
            }
        }
        return pushAmount;
    }

    /**
     *
     * @param length the length of the zone along the bend
     * @return the new exclusion zone rectangle
     */
    private PathObject createNewExclusionZone(double length, FaceFlats flats, Seam seam, PathFace pathFace) {
        Rectangle exclusionZone = new Rectangle(length, getExclusionWidth(pathFace.getMetal()), flats.getParser());
        exclusionZone.setType(PathType.EXCLUSION);
        setProgramaticID(seam, pathFace, exclusionZone);
        exclusionZone.getDesignTraits().setTemplate(true);
        return exclusionZone;
    }

    private void setProgramaticID(Seam seam, PathFace pathFace, PathObject exclusionZone) {
        // The side name is the fallback ID when the edge has no segment ID.
        String segID = seam.getParentSide().toString();
        Optional<PathSegment> segment = pathFace.getEdge(seam.getParentSide());
        if (segment.isPresent() && segment.get().getSegID() != null) {
            segID = segment.get().getSegID().getIdStr();
        }
        // IDs are built from face and edge, so regenerating a zone for the same edge yields the
        // same ID.
        exclusionZone.setID("auto exclusion zone face: " + pathFace.getID() + ", edge: " + segID);
        exclusionZone.setInParentID("auto exclusion zone face: " + pathFace.getInParentID() + ", edge: " + segID);
    }

    private Optional<PathFace> getPathBendChildFace(PathBend pathBend) {
        Optional<Thing3D> seamChild = Thing3DExplorer.getSeamChild(pathBend);
        if (seamChild.isPresent() && seamChild.get() instanceof PathFace) {
            return Optional.of((PathFace) seamChild.get());
        }
        return Optional.empty();
    }

    private Optional<PathFace> getSeamParentFace(PathBend pathBend) {
        Thing3D seamChild = pathBend.getSeamParent();
        if (seamChild instanceof PathFace) {
            // The instanceof check already excludes null, so this Optional is never empty.
            return Optional.ofNullable((PathFace) seamChild);
        }
        return Optional.empty();
    }

    private Stream<PathBend> getPathBends(Thing thing) {
        // Only existing bends get zones.
        return thing.streamExistingByClass(PathBend.class);
    }

    private double getExclusionWidth(MetalInfo metalInfo) {
        String material = metalInfo.getMaterialName();
        String thickness = metalInfo.getThicknessForQuote();
        double exclusionWidth = MaterialProperties.getExclusionZoneWidth(material, thickness);
        return exclusionWidth;
    }
}
