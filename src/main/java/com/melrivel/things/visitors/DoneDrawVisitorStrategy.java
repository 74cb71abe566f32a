/*
 * Strategy for a done-drawing pass: actOn calls doneDraw on each visited Thing3D, and
 * followThisConnection calls doneMakeDisplayList on Connectable connections.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;

class DoneDrawVisitorStrategy implements Thing3DVisitorStrategy {
    public void actOn(Thing3D thing3DToVisit) {
        if (null != thing3DToVisit){
            thing3DToVisit.doneDraw();
        }
    }

    public boolean followThisConnection(IsAttachment connection) {
        if (connection == null) {
            return false;
        } else {
            if (connection instanceof Connectable) {
                ((Connectable)connection).doneMakeDisplayList();
            }
            // Crossed only when the connection and its child both exist; the Connectable call
            // above runs either way.
            return connection.isExist() && connection.getChild().isExist();
        }
    }
}
