/*
 * Bend relief face operation whose subject is a RoundCornerRelief, with constructors that pass
 * their arguments unchanged to BendReliefFaceOp.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.reliefs.RoundCornerRelief;

public class RoundCornerReliefFaceOp extends BendReliefFaceOp {

    //The subject of this operation is always a RoundCornerRelief.
    public RoundCornerRelief getSubject() { return (RoundCornerRelief)super.getSubject(); }

    /**
     * Returns 1, like the other corner relief operations; the standard relief operations return 2.
     */
    public int getReliefPriority() { return 1; }

    public RoundCornerReliefFaceOp() { super(); }

    public RoundCornerReliefFaceOp(RoundCornerRelief subject) {
        super(subject);
    }

    public RoundCornerReliefFaceOp(RoundCornerRelief subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * The copied operation's subject is not checked here; if it is not a RoundCornerRelief,
     * getSubject throws ClassCastException.
     */
    public RoundCornerReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);
    }

}
