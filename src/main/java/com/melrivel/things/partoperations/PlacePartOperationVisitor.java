/*
 * Searches a part's connected 3D things, depth first, for a face that can hold a part operation,
 * then redraws the part and reports whether one was found. placePartOpIn builds a visitor, whose
 * visitThing3Ds tests the current node with actOn and then follows each accepted child connection
 * recursively. The foundPlacement flag is shared by the whole walk: once it is set, no further
 * connections are followed. Each node takes a clone of the operation on entry and restores it
 * after every failed child branch, so changes made while probing one branch do not carry over to
 * the next.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.rendering.RedrawVisitor;

public class PlacePartOperationVisitor {

    private final PartOperation partOperation;
    /**
     * Set by actOn and never cleared, so it stops further descent everywhere in the walk and also
     * stops the snapshot restores.
     */
    private boolean foundPlacement;

    private PlacePartOperationVisitor(PartOperation partOperation) {
        this.partOperation = partOperation;
        foundPlacement = false;
    }

    /**
     * Each recursive call takes its own snapshot, so the restores nest: a grandchild branch rolls
     * back to its parent's entry state, and so on up the tree.
     */
    private void visitThing3Ds(Thing3D topLevelThing3D) {
        try {
            PartOperation oldPartOp = partOperation.clone();
            
            // The node itself is tried before any of its children, so a placement on this face
            // stops all descent below it.
            actOn(topLevelThing3D);
            
            for(Connectable connection : topLevelThing3D.getAllChildConnections()) {
                followConnection(connection);
                // Restores the snapshot after every child branch until a placement is found, so a
                // branch that failed leaves no changes behind for its siblings.
                if (!foundPlacement) {
                    partOperation.unClone(oldPartOp);
                }
            }
        } catch (CloneNotSupportedException ex) {
            // A failed clone abandons this node and all of its children; foundPlacement keeps
            // whatever value it already had.
            Logger.getInstance().addEntry("error", "Wow, something really went wrong. Can't clone an attachment2D!");
        }
    }

    /**
     * Only ThickFace nodes are tested; any other Thing3D is passed over, but its children are
     * still walked.
     */
    private void actOn(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof ThickFace) {
            ThickFace face = (com.melrivel.things.solids.faces.ThickFace) thing3DToVisit;
            Thing2D subject = partOperation.getSubject();

            // A subject that passes both WI checks counts as placed without testing the face at
            // all.
            if (ThingInterrogator.isWIThing(subject)
                    && Thing2DInterrogator.isWIType(subject)
                    ) {
                foundPlacement = true;
            } else {
                if (PartOpPlacer.hasValidPlacementInFace(face, partOperation)) {
                    foundPlacement = true;
                } else {
                    // On a failed face test, the subject's 2D attachment is removed from that
                    // face's flats before the walk goes on.
                    Thing2DModifier.removeAttach2D(face.getFlats(), subject.getAttach2D());
                }
            }
        }
    }

    private void followConnection(Connectable connection) {
        if (followThisConnection(connection)) {
            visitThing3Ds(connection.getChild());
        }
    }

    /**
     * Once a placement is found, the loop in visitThing3Ds still iterates the remaining
     * connections, but this check makes each one a no-op.
     */
    private boolean followThisConnection(Connectable connection) {
        return (goodConnection(connection) && !foundPlacement);
    }

    /**
     * Accepts only real, existing, non-virtual and non-transient connections whose child stays
     * inside the same part as the parent. A child that is itself a Part is rejected, so the walk
     * never crosses into another part. If neither side resolves to a parent part, both values are
     * null and the connection is accepted.
     */
    private boolean goodConnection(Connectable connection) {
        if (connection == null
                || connection.getChild() == null || !connection.isExist() || !connection.getChild().isExist()
                || connection.isVirtual() || connection.isTransientAttachment()
                ) {
            return false;
        }

        if (connection.getChild() instanceof Part) {
            return false;
        } else {
            Part part = connection.getChild().getParentPart().orElse(null);

            if (connection.getParent() instanceof Part) {
                return (part == connection.getParent());
            } else {
                Part parentPart = connection.getParent().getParentPart().orElse(null);
                return (part == parentPart);
            }
        }
    }

    /**
     * Always redraws the part after the walk, whether or not a placement was found, and returns
     * the visitor's flag.
     */
    public static boolean placePartOpIn(Part partToCheck, PartOperation partOperation) {
        PlacePartOperationVisitor visitor = new PlacePartOperationVisitor(partOperation);

        visitor.visitThing3Ds(partToCheck);

        RedrawVisitor.performOn(partToCheck, false);

        return visitor.foundPlacement();
    }

    public boolean foundPlacement() {
        return foundPlacement;
    }
}
