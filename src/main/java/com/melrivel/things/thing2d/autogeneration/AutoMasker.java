/*
 * Builds one masking path per face of a part and sets which side of the part those maskings sit
 * on. Each public method streams the part's faces and turns each into a masking copy of the face's
 * adjusted profile, attached to the face's flats. It then sets the copy's attachment on-same-side
 * flag from the part's green-bottom flag: the green variant uses the flag as is and the red
 * variant uses its negation.
 */
package com.melrivel.things.thing2d.autogeneration;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

public class AutoMasker {



    /**
     * On a green-bottom part every masking gets on-same-side false; on any other part it gets
     * true.
     */
    public static void generateEntireRedSideMaskings(Part part) {
        boolean isGreenBottom = part.isGreenBottom();
        ThingExplorer.streamFaces(part)
                .map(AutoMasker::addFaceProfileMasking)
                .map(m -> m.getAttach2D())
                .forEach(m -> m.setOnSameSide(!isGreenBottom));
    }

    /**
     * On a green-bottom part every masking gets on-same-side true, the opposite of the red-side
     * method.
     */
    public static void generateEntireGreenSideMaskings(Part part) {
        boolean isGreenBottom = part.isGreenBottom();
        ThingExplorer.streamFaces(part)
                .map(AutoMasker::addFaceProfileMasking)
                .map(m -> m.getAttach2D())
                .forEach(m -> m.setOnSameSide(isGreenBottom));
   }

    /**
     * Copies the adjusted profile together with its attachment, prefixes every name and ID with a
     * fixed label so the copy stays distinct from its face, and marks it as a masking path.
     */
    private static Thing2D addFaceProfileMasking(ThickFace face) {
        CompositePath maskingPath = face.getProfileComponent().getAdjustedProfile()
                                        .copyWithAttach2D();

        maskingPath.setName("Masking Path for Face: " + face.getName());
        maskingPath.setDisplayName("Masking Path for Face: " + face.getDisplayName());
        maskingPath.setID("Masking Path for Face: " + face.getID());
        maskingPath.setInParentID("Masking Path for Face: " + face.getInParentID());

        maskingPath.setType(PathType.MASKING);
        // A copy without an attachment gets a new one on the face's flats at zero offsets; a copy
        // that carried one has that attachment registered with the flats instead.
        if (!Thing2DInterrogator.hasAttach2D(maskingPath)) {
            Attachment2D.makeAttachment(face.getFlats(), maskingPath, 0, 0, 0);
        } else {
            face.getFlats().addAttachment(maskingPath.getAttach2D());
        }
        return maskingPath;
    }
}
