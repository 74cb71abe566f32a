/*
 * Thing3D visitor strategy that builds part operations for one connection type into its own
 * PartOperationsManager, which getPartOps returns. A PathBend contributes a BendLinePartOp for its
 * bend line. A PathFace contributes one operation for each child Thing2D of its flats. Bend lines
 * are appended, and every other child is lifted to the part and inserted at index 0. Unlike the
 * Thing2D strategy, these children are not filtered for assemblies or fundamental things.
 */
package com.melrivel.things.partoperations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.List;
import java.util.Map;

/**
 * Visitor strategy that collects PartOperations while walking Thing3Ds: a
 * BendLinePartOp for the BendLine of each PathBend, and a PartOperation for
 * each child Thing2D of a PathFace's flats.
 */
class PartOperation3DGeneratorStrategy implements Thing3DVisitorStrategy {

    private final PartOperationsManager partOpsManager = new PartOperationsManager();
    private final CONNECTION_TYPE connectionType;
    private final boolean existsOnly;

    public PartOperation3DGeneratorStrategy(CONNECTION_TYPE connectionType) {
        // existsOnly defaults to true.
        this(connectionType, true);
    }

    public PartOperation3DGeneratorStrategy(CONNECTION_TYPE connectionType, boolean existsOnly) {
        this.connectionType = connectionType;
        this.existsOnly = existsOnly;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof PathBend) {
            addBendLinePartOps((PathBend) thing3DToVisit);
        }
        if (thing3DToVisit instanceof PathFace) {
            // The children are handled in the order getChildren returns them, so later non-bend
            // children end up earlier in the manager's list.
            Thing2DExplorer.getChildren(((PathFace) thing3DToVisit).getFlats())
                    .forEach(this::addPartOp);
        }
    }

    private void addPartOp(Thing2D t) {
        if (t instanceof BendLine) {
            addBendLinePartOp((BendLine) t);
        } else {
            addAttachment2DPartOpToFront(t);
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D t) {
        if (t != null) {
            t = Attachment2DModifierFactory.ascendThing2DToPart(t);
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
        }
    }

    private void addBendLinePartOps(PathBend bend) {
        // A null bend adds nothing.
        if (bend != null) {
            BendLine bendLine = bend.getBendLine();
            addBendLinePartOp(bendLine);
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        bendLine = Attachment2DModifierFactory.ascendBendLineToPart(bendLine, connectionType); // need to place every attach2D in the line onto the part.
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // A connection is followed only if it is not virtual and has a child that exists. The
        // connection's own exists flag is checked only when existsOnly is true, but the child's
        // flag is always checked.
        return (!(existsOnly) || connection.isExist())
                && (!connection.isVirtual())
                && (connection.getChild() != null)
                && (connection.getChild().isExist());
    }

    public Map<CONNECTION_TYPE, List<PartOperation>> getPartOps() {
        // Returns the manager's map of operations keyed by connection type.
        return partOpsManager.getPartOperations();
    }
}
