/*
 * Clears the display lists for one GL draw state across a 3D network. actOn clears each visited
 * Thing3D's list. followThisConnection clears a Connectable connection's list and then decides
 * whether the walk crosses it.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

/**
 * A visitor that will empty the thing3D's display list.
 */
public class ClearDispListsVisitorStrategy implements Thing3DVisitorStrategy {
    private final GLDrawOptions.GL_DRAW_STATE gLDrawState;

    /**
     *
     * @param gLDrawState The draw state whose display lists are cleared.
     */
    public ClearDispListsVisitorStrategy(GLDrawOptions.GL_DRAW_STATE gLDrawState){
        this.gLDrawState = gLDrawState;
    }

    public void actOn(Thing3D thing3DToVisit) {
        if (null != thing3DToVisit) {
            thing3DToVisit.clearDispList(gLDrawState);
        }
    }

    public boolean followThisConnection(IsAttachment connection) {
        if (connection == null) {
            return false;
        } else {
            if (connection instanceof Connectable) {
                ((Connectable)connection).clearDispList(gLDrawState);
            }
            // The walk crosses only when both the connection and its child exist. A Connectable
            // connection has already been cleared even when it is then not followed.
            return connection.isExist() && connection.getChild().isExist();
        }
    }

}
