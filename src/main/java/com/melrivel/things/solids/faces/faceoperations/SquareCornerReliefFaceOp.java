/*
 * Bend relief face operation whose subject is a SquareCornerRelief, with constructors that pass
 * their arguments unchanged to BendReliefFaceOp.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.reliefs.SquareCornerRelief;

public class SquareCornerReliefFaceOp extends BendReliefFaceOp {

    //The subject of this operation is always a SquareCornerRelief.
    public SquareCornerRelief getSubject() { return (SquareCornerRelief)super.getSubject(); }

    /**
     * Returns 1, like the round and triangular corner relief operations; the standard relief
     * operations return 2.
     */
    public int getReliefPriority() { return 1; }

    public SquareCornerReliefFaceOp() { super(); }

    public SquareCornerReliefFaceOp(SquareCornerRelief subject) {
        super(subject);
    }

    public SquareCornerReliefFaceOp(SquareCornerRelief subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * The subject is taken over unchecked; getSubject throws ClassCastException if it is not a
     * SquareCornerRelief.
     */
    public SquareCornerReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);
    }

}
