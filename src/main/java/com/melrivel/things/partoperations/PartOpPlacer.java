/*
 * Places a part operation's subject into a thick face and keeps it there only if the placement
 * checker accepts it.
 */
package com.melrivel.things.partoperations;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.utils.Thing2DPlacementChecker;

public class PartOpPlacer {

    public static void placePartOpInFace(ThickFace f, PartOperation partOperation) {
        // An invalid placement is undone by removing the attachment that the check has just added.
        if (! hasValidPlacementInFace(f, partOperation)) {
            Attachment2D attachment2D = partOperation.getSubject().getAttach2D();
            Thing2DModifier.removeAttach2D(f.getFlats(), attachment2D);
        }
    }

    /**
     * This check is not read-only. It pushes the attachment through the face's parent connection
     * when there is one, sets the flats' parent face and adds the attachment, so a caller that
     * uses it alone keeps the attachment even when false is returned.
     */
    public static boolean hasValidPlacementInFace(ThickFace f, PartOperation partOperation) {
        Thing2D subject = partOperation.getSubject();
        Attachment2D attachment2D = subject.getAttach2D();

        Connectable c = f.getParentConnection();
        if(null != c) {
            c.pushAttachment2DThroughConnection(attachment2D, partOperation.getConnectionType());
        }

        // Set parent face
        FaceFlats flats = f.getFlats();
        flats.setParentFace(f);
        Thing2DModifier.addAttach2D(flats, attachment2D);

        return Thing2DPlacementChecker.hasValidPlacementInFace(f, subject);
    }
}
