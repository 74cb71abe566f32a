package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.ArrayList;
import java.util.List;

public class FaceOperationHelper {


    /**
     * All subjects are added before any operation is removed. After this runs, the subjects live
     * in the face's flats and the operations are gone from the face.
     */
    public static void convertOperationsToThing2Ds(ThickFace thickFace, List<FaceOperation> faceOperations) {

        // Make a copy of the original list of FaceOperations to iterate over.  This way, when the
        // faceOperations list is modified by removeFaceOperation(), our iteration is not affected.
        List<FaceOperation> copyList = new ArrayList<>(faceOperations);

        // Add each subject to the face's flats.
        copyList.forEach(faceOp -> {
            addFaceOpSubjectToFace(faceOp, thickFace);
        });

        // The FaceOperations are no longer needed to keep track of the subjects.
        copyList.forEach(faceOp -> {
            thickFace.removeFaceOperation(faceOp);
        });
    }

    /**
     * This moves the subject's existing attachment into the flats; no copy is made.
     */
    public static void addFaceOpSubjectToFace(FaceOperation faceOp, ThickFace thickFace) {
        Thing2D subject = faceOp.getSubject();
        Attachment2D attachment = subject.getAttach2D();
        Thing2DModifier.addAttach2D(thickFace.getFlats(), attachment);
    }

}
