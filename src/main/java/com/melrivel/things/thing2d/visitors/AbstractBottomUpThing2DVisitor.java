/*
 * Walks upward from a Thing2D toward root and visits on the way back down, so ancestors are
 * visited before their descendants. When the walk reaches a FaceFlats, it visits that node and
 * hands its containing face to the Thing3D bottom-up visitor. root itself is never visited. If the
 * chain of parents runs out before root is found, ObjectNotFoundException is thrown.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.visitors.AbstractBottomUpThing3DVisitor;

@Deprecated
public abstract class AbstractBottomUpThing2DVisitor extends AbstractBottomUpThing3DVisitor {

    public AbstractBottomUpThing2DVisitor(Thing root) {
        super(root);
    }

    public AbstractBottomUpThing2DVisitor(Thing root, boolean applyViewTransforms) {
        super(root, applyViewTransforms);
    }

    public void visitThing2Ds(Thing2D bottomLevelThing2D) throws ObjectNotFoundException {
        if (bottomLevelThing2D == null) {
            // A null here means a parent was missing before root was met. The message therefore
            // always shows null for the tree.
            throw new ObjectNotFoundException(
                    "Could not find a reference to " + root + " in " + bottomLevelThing2D + " parent tree");
        }

        // Reaching root or a node that does not exist ends the climb without visiting.
        if (!(bottomLevelThing2D.isExist()) || bottomLevelThing2D.equals(root)) {
            return;
        }
        if (bottomLevelThing2D instanceof FaceFlats) {
            visitOneThing2D(bottomLevelThing2D);
            if (bottomLevelThing2D.getContainingFace() != null) {
                visitThing3Ds(bottomLevelThing2D.getContainingFace());
            }
        } else {
            // A node that is neither FaceFlats nor attached is skipped silently, and its ancestors
            // are not visited either.
            Attachment2D attach2D = bottomLevelThing2D.getAttach2D();
            if (attach2D != null) {
                // The recursion runs before the visit, which gives the top-first order.
                visitThing2Ds(attach2D.getParent());
                visitOneThing2D(bottomLevelThing2D);
            }
        }
    }

    protected abstract void visitOneThing2D(Thing2D bottomLevelThing2D) throws ObjectNotFoundException;
}
