/*
 * Operations for copying attachments onto the root thing or removing them from it, and for moving
 * a 2D thing within the draw order, each move reporting success as a boolean.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public interface IsAttachment2DManipulator {
    void copyAttachmentToRoot(Attachment2D attach2D, Thing2D parentForAttachment);
    void removeAttachmentFromRoot(Attachment2D attachToRemove);
    boolean moveObjectToBack(Thing2D toMove);
    boolean moveObjectToTopOfDrawStack(Thing2D toMove);
    boolean moveObjectToBottomOfDrawStack(Thing2D toMove);
}
