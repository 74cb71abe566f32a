/*
 * Thing2D visitor strategy that turns each visited fundamental, non-assembly Thing2D into a part
 * operation for one connection type. The operations go into a PartOperationsManager supplied
 * through setPartOpsManager, which must be set before the visit starts. BendLines become
 * BendLinePartOps appended at the end of the list. Every other qualifying thing is lifted to the
 * part and wrapped in an Attachment2DPartOp inserted at index 0, so these end up in reverse visit
 * order.
 */
package com.melrivel.things.partoperations;

import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

/**
 * Visitor strategy that adds a PartOperation to the PartOperationsManager for
 * every fundamental, non-assembly Thing2D it visits.
 */
class PartOperation2DGeneratorStrategy implements Thing2DVisitorStrategy {

    /**
     * Null until setPartOpsManager is called; visiting a qualifying thing before then throws
     * NullPointerException.
     */
    private PartOperationsManager partOpsManager = null;
    private final CONNECTION_TYPE connectionType;
    private final boolean existsOnly;

    public PartOperation2DGeneratorStrategy(boolean existsOnly, CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
        this.existsOnly = existsOnly;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        addPartOp(thing2DToVisit);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        if (attachment2D == null) {
            return false;
        }
        Thing2D child = attachment2D.getChild();
        // Follows only attachments that have a child; when existsOnly is set, that child must also
        // exist.
        return child != null && ((!existsOnly) || child.isExist());
    }

    private void addPartOp(Thing2D t) {
        if (!Thing2DInterrogator.isAssembly(t) && t.isFundamentalThing2D()) {
            if (t instanceof BendLine) {
                addBendLinePartOp((BendLine) t);
            } else {
                addAttachment2DPartOpToFront(t);
            }
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D t) {
        if (t != null) {
            t = Attachment2DModifierFactory.ascendThing2DToPart(t);
            // Inserting at index 0 puts the most recently visited thing first for this connection
            // type.
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        // The bend line is lifted to the part before being wrapped, and its operation is appended
        // after those already present.
        bendLine = Attachment2DModifierFactory.ascendBendLineToPart(bendLine, connectionType); // need to place every attach2D in the line onto the part.
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    public PartOperationsManager getPartOpsManager() {
        return partOpsManager;
    }

    public void setPartOpsManager(PartOperationsManager partOpsManager) {
        this.partOpsManager = partOpsManager;
    }
}
