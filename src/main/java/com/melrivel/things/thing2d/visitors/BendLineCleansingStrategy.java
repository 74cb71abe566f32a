/*
 * Strategy that detaches each visited BendLine from its parent and descends only into child
 * attachments that are present and exist.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;

class BendLineCleansingStrategy implements Thing2DVisitorStrategy {

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (thing2DToVisit instanceof BendLine) {
            // Removal takes place while the traversal is still running.
            thing2DToVisit.removeFromParent();
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2DToVisit) {
        return attachment2DToVisit != null
                && attachment2DToVisit.getChild() != null
                && attachment2DToVisit.getChild().isExist();
    }
}
