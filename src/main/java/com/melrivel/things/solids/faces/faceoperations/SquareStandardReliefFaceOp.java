/*
 * Bend relief face operation whose subject is a SquareStandardRelief; each constructor forwards
 * its arguments unchanged to BendReliefFaceOp.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.reliefs.SquareStandardRelief;

public class SquareStandardReliefFaceOp extends BendReliefFaceOp{

    //The subject of this operation is always a SquareStandardRelief.
    public SquareStandardRelief getSubject() { return (SquareStandardRelief)super.getSubject(); }

    /**
     * Returns 2, the same as RoundStandardReliefFaceOp; the corner relief operations return 1.
     */
    public int getReliefPriority() { return 2; }

    public SquareStandardReliefFaceOp() { super(); }

    public SquareStandardReliefFaceOp(SquareStandardRelief subject) { super(subject); }

    public SquareStandardReliefFaceOp(SquareStandardRelief subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * No type check happens here, so getSubject throws ClassCastException when the copied subject
     * is not a SquareStandardRelief.
     */
    public SquareStandardReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);
    }

}
