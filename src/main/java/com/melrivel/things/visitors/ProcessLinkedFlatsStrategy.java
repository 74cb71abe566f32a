/*
 * Visitor strategy that moves the user children of each thick face's linked flats onto that face.
 * Traversal follows only connections whose attachment and child both exist.
 */
package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.LinkedFlats;
import com.melrivel.things.solids.faces.ThickFace;

/**
 * Transfers the user children of each face's linked flats to that face.
 */
public class ProcessLinkedFlatsStrategy implements Thing3DVisitorStrategy {
    @Override
    public void actOn(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToVisit;
            LinkedFlats linkedFlats = face.getLinkedFlats();
            if (linkedFlats != null) {
                try {
                    linkedFlats.transferUserChildrenTo(face);

                } catch (ObjectNotFoundException ex) {
                    // A face that cannot be found in its linked flats is logged as two minor
                    // entries, and the visit goes on to the next thing rather than stopping.
                    Logger.getInstance().addEntry("minor", "could not find face in linked flats");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return (connection.isExist() && connection.getChild().isExist());
    }
}
