/*
 * Mutable pairing of a thick face with a face operation, so the two travel together; the
 * constructor and setters store the references as given with no checks, so either may be null.
 */
package com.melrivel.things.partoperations;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;

public class FaceWithFaceOperation {
    private ThickFace f;
    private FaceOperation faceOperation;

    public ThickFace getFace() {
        return f;
    }

    public void setFace(ThickFace face) {
        f = face;
    }

    public FaceOperation getFaceOperation() {
        return faceOperation;
    }

    public void setFaceOperation(FaceOperation fo) {
        faceOperation = fo;
    }

    public FaceWithFaceOperation(ThickFace f, FaceOperation faceOperation) {
        this.f = f;
        this.faceOperation = faceOperation;
    }
}
