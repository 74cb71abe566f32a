package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.List;
import java.util.Objects;

public class TransferFacesBetweenCopiesVisitorStrategy implements Thing3DVisitorStrategy {

    private Thing3D toThing;

    public TransferFacesBetweenCopiesVisitorStrategy(Thing3D toThing) {
        this.toThing = toThing;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // Only pickable ThickFaces give features, and all other Thing3Ds are ignored.
        if(thing3DToVisit instanceof ThickFace) {
            ThickFace fromFace = (ThickFace) thing3DToVisit;
            if(fromFace.isPickable()) {
                String faceName = fromFace.getName();
                // Faces are matched by name. If several faces in the target share the name, only
                // the first one gets the features.
                List<ThickFace> faceWithName = ThingExplorer.findFacesWithName(toThing,faceName);
                if(faceWithName.isEmpty()) {
                    // No match is only logged, so a copy that lacks a face just gets no features
                    // for it.
                    Logger.getInstance().addEntry("silly","did not find face " + faceName
                        + " in thing3D " + thing3DToVisit.getName());
                } else {
                    ThickFace toFace = faceWithName.get(0);
                    transferFeaturesFromFaceToFace(fromFace,toFace);
                }
            }
        }
    }

    public void transferFeaturesFromFaceToFace(ThickFace fromFace, ThickFace toFace) {
        // The target flats are synced before they are read, so the copies are added to the flats
        // in use.
        toFace.syncFlats();
        FaceFlats fromFlats = fromFace.getFlats();
        FaceFlats toFlats = toFace.getFlats();
        // Each child is copied along with its attachment, and the attachment is moved to the
        // target in source order. Children whose copy has no attachment are dropped.
        Thing2DExplorer.streamChildren(fromFlats)
            .map(Thing2D::copyWithAttach2D)
            .map(Thing2D::getAttach2D)
            .filter(Objects::nonNull)
            .forEachOrdered(a -> Thing2DModifier.addAttach2DToEndQuietly(toFlats, a));

        // A single change notice is sent after all the quiet additions, not one per child.
        Thing2DModifier.onChildrenChanged(toFlats);
    }

    /**
     * Follows all connections.
     *
     * @param connection the connection the Visitor may continue through
     * @return always true
     */
    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return true;
    }

    /**
     * Visits all Faces in fromThing3D, looks for a Face with the same
     * name in toThing3D and, if found, transfers {@link Thing2D} features
     * from the Face in fromThing3D to the Face in toThing3D.
     *
     * @param fromThing3D source of features
     * @param toThing3D destination of features
     */
    public static void performOn(Thing3D fromThing3D, Thing3D toThing3D) {
        TransferFacesBetweenCopiesVisitorStrategy strategy = new TransferFacesBetweenCopiesVisitorStrategy(toThing3D);
        Thing3DVisitor.visit(strategy,fromThing3D);
    }
}
