/*
 * Walks an attachment tree depth-first in pre-order. Each attachment is handed to
 * visitOneAttachment2D before any attachment on its child.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public abstract class AbstractAttachment2DVisitor {

    public void visitAttachment2Ds(Attachment2D topLevelAttachment2D) {
        if (topLevelAttachment2D == null) {
            return;
        }
        visitOneAttachment2D(topLevelAttachment2D);
        Thing2D child = topLevelAttachment2D.getChild();
        if (child != null) {
            // Recursion ends where a child has no attachments. A null child stops that branch.
            for (Attachment2D att2D : child.getAttachment2Ds()) {
                visitAttachment2Ds(att2D);
            }
        }
    }

    protected abstract void visitOneAttachment2D(Attachment2D att2DToVisit);
}
