/*
 * Bend relief face operation whose subject is a RoundStandardRelief; every constructor hands its
 * arguments unchanged to BendReliefFaceOp.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.reliefs.RoundStandardRelief;

public class RoundStandardReliefFaceOp extends BendReliefFaceOp {

    //The subject of this operation is always a RoundStandardRelief.
    public RoundStandardRelief getSubject() { return (RoundStandardRelief)super.getSubject(); }

    /**
     * Returns 2, matching SquareStandardReliefFaceOp, while the corner relief operations return 1.
     */
    public int getReliefPriority() { return 2; }

    public RoundStandardReliefFaceOp() { super(); }

    public RoundStandardReliefFaceOp(RoundStandardRelief subject) {
        super(subject);
    }

    public RoundStandardReliefFaceOp(RoundStandardRelief subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * The subject is taken over unchecked, so getSubject throws ClassCastException when it is not
     * a RoundStandardRelief.
     */
    public RoundStandardReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);

    }

}
