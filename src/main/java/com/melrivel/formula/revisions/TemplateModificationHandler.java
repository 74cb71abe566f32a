/*
 * Applies template changes to the children of a 2D thing by matching child IDs: a deleted ID marks
 * the match DELETED, and a moved ID detaches the match from its parent.
 */
package com.melrivel.formula.revisions;

import com.melrivel.things.DesignTraits;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;

public class TemplateModificationHandler {

    /**
     * findAny acts on at most one child, even if several share the id.
     */
    static void handleDeleted(String id, Thing2D toFlats) {
        Thing2DExplorer.streamChildren(toFlats)
                .filter(child -> child.getID().equals(id))
                .findAny()
                .ifPresent(TemplateModificationHandler::setDeletedModification);
    }

    static void handleMoved(String id, Thing2D toFlats) {
        Thing2DExplorer.getChildren(toFlats).stream()
                .filter(child -> child.getID().equals(id))
                .findAny()
                .ifPresent(t2d -> t2d.removeFromParent());
    }

    static void setDeletedModification(Thing2D thing2d) {
        thing2d.getDesignTraits().setTemplateModification(DesignTraits.TemplateModification.DELETED);
    }

}
