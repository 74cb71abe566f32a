/*
 * Visits the flats tree of each ThickFace once for each side that checkSideOf accepts, with the
 * side flag passed unchanged down the recursion. Each node is visited before its children.
 * Children are taken in reverse attachment order and filtered by followThisAttachment2D. A node
 * that does not exist prunes its whole subtree.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

public abstract class AbstractThing2DOneSidedVisitor extends AbstractTopDownThing3DVisitor {

    public boolean isUseMergedFlats() {
        return this.useMergedFlats;
    }
    protected final boolean useMergedFlats;

    public AbstractThing2DOneSidedVisitor(boolean existsOnly, boolean useMergedFlats) {
        super(existsOnly);
        this.useMergedFlats = useMergedFlats;
    }

    public void visitThing2Ds(Thing2D topLevelThing2D, boolean bottomSide) {

        if (!topLevelThing2D.isExist()) {
            return;
        }
        visitOneThing2D(topLevelThing2D, bottomSide);
        int idx = topLevelThing2D.getAttachment2Ds().size();
        // Iterates from the last attachment to the first. For example, with three attachments the
        // indices run 2, 1, 0.
        while (--idx >= 0) {
            Attachment2D attach2D = topLevelThing2D.getAttachment2Ds().get(idx);
            if (followThisAttachment2D(attach2D)) {
                visitThing2Ds(attach2D.getChild(), bottomSide);
            }
        }

    }

    @Override
    protected void visitOneThing3D(Thing3D topLevelThing3D) {
        // Thing3Ds that are not ThickFace have no flats here and are passed over.
        if (topLevelThing3D instanceof ThickFace) {
            // Both sides can pass, in which case the same flats tree is walked twice, once with
            // true and once with false.
            if (this.checkSideOf(topLevelThing3D, true)) {
                this.visitThing2Ds(((ThickFace) topLevelThing3D).getFlats(), true);
            }
            if (this.checkSideOf(topLevelThing3D, false)) {
                this.visitThing2Ds(((ThickFace) topLevelThing3D).getFlats(), false);
            }
        }
    }

    /**
     * By default every attachment is followed. Subclasses narrow this choice by overriding.
     */
    protected boolean followThisAttachment2D(Attachment2D att2D) {
        return true;
    }

    protected abstract void visitOneThing2D(Thing2D topLevelThing2D, boolean bottomSide);

    protected abstract boolean checkSideOf(Thing3D topLevelThing3D, boolean bottomSide);
}
