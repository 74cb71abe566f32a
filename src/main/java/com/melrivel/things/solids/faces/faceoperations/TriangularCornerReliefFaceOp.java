/*
 * Bend relief face operation whose subject is a TriangularCornerRelief, with constructors that
 * pass their arguments unchanged to BendReliefFaceOp.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.reliefs.TriangularCornerRelief;

public class TriangularCornerReliefFaceOp extends BendReliefFaceOp {

    //The subject of this operation is always a TriangularCornerRelief.
    public TriangularCornerRelief getSubject() { return (TriangularCornerRelief)super.getSubject(); }

    /**
     * Returns 1, like the round and square corner relief operations, while the standard relief
     * operations return 2.
     */
    public int getReliefPriority() { return 1; }

    public TriangularCornerReliefFaceOp() { super(); }

    public TriangularCornerReliefFaceOp(TriangularCornerRelief subject) {
        super(subject);
    }

    public TriangularCornerReliefFaceOp(TriangularCornerRelief subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * The copied subject is not checked, so getSubject throws ClassCastException when it is not a
     * TriangularCornerRelief.
     */
    public TriangularCornerReliefFaceOp(FaceOperation faceOperation) { super(faceOperation); }

}
