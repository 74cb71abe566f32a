/*
 * Turns a part's bend paths and flattened 2D things into part operations, all filed under the
 * single connection type given at construction. The inherited visitThing3Ds walk calls
 * visitOneThing3D for each 3D thing. For path faces, a clone of their flats is ungrouped and
 * passed to visitThing2Ds, which calls visitOneThing2D for each 2D thing. Bend lines are appended
 * to the private manager; every other accepted 2D thing is ascended to its part and inserted at
 * the front. The static entry points build a generator, run it over a part and return the
 * manager's map, while followThisConnection limits which connections the walk descends.
 */
package com.melrivel.things.partoperations;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.IsFastener;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.utils.Attachment2DModifier;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PartOperationGenerator extends AbstractTopDownThing2DVisitor {

    /**
     * Filled only by this generator's visit callbacks, and always under connectionType; getPartOps
     * hands out its live map.
     */
    private final PartOperationsManager partOpsManager = new PartOperationsManager();
    private final CONNECTION_TYPE connectionType;
    private final boolean forFlatpatternGeneration;

    /**
     * Defaults existsOnly to true, so only existing connections are followed.
     */
    public PartOperationGenerator(CONNECTION_TYPE connectionType) {
        this(connectionType, true);
    }

    /**
     * This overload always leaves flat-pattern mode off, so fasteners are treated like any other
     * 2D thing.
     */
    public PartOperationGenerator(CONNECTION_TYPE connectionType, boolean existsOnly) {
        super(existsOnly, true);
        this.connectionType = connectionType;
        this.forFlatpatternGeneration = false;
    }

    public PartOperationGenerator(CONNECTION_TYPE connectionType, boolean existsOnly, boolean forFlatpatternGeneration) {
        super(existsOnly, true);
        this.connectionType = connectionType;
        this.forFlatpatternGeneration = forFlatpatternGeneration;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // The two instanceof checks are independent, so a thing that is both a PathBend and a
        // PathFace contributes its bend line and its flats.
        if (thing3DToVisit instanceof PathBend) {
            addBendLinePartOps((PathBend) thing3DToVisit);
        }

        if (thing3DToVisit instanceof PathFace) {
            try {
                ThickFace f = ((ThickFace) thing3DToVisit);
                // Ungrouping works on a clone rather than on the face's own flats, so grouped
                // members are visited one by one.
                FaceFlats flats = f.getFlats().clone();
                GroupFactory.doDeepUngroup(flats, false);
                visitThing2Ds(flats);
            } catch (CloneNotSupportedException ex) {
                // A failed clone only logs; the face's 2D things are skipped and the walk goes on
                // with the other 3D things.
                Logger.getInstance().addEntry("error", ex.getMessage());
            }

        }
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        // In flat-pattern mode a fastener contributes its hole, ascended out of the fastener's
        // frame, instead of itself; if no clone of the hole comes back, nothing is added.
        if (forFlatpatternGeneration) {
            if (thing2DToVisit instanceof IsFastener) {
                IsFastener fastener = (IsFastener) thing2DToVisit;
                Thing2DInterrogator.getCloneWithAttach2D(fastener.getHole())
                        .map(hole -> Attachment2DModifier.ascendThing2DGeometry(hole, thing2DToVisit))
                        // addPartOp does the instanceof check so a bend line gets a BendLinePartOp
                        .ifPresent(this::addPartOp);
            } else if (thing2DToVisit.isFundamentalThing2D()) {
                addPartOp(thing2DToVisit);
            }
        } else {
            if (thing2DToVisit.isFundamentalThing2D()) {
                addPartOp(thing2DToVisit);
            }
        }
    }

    /**
     * Sends bend lines to the appending path and every other thing to the front-inserting path.
     */
    private void addPartOp(Thing2D t) {
        if (t instanceof BendLine) {
            addBendLinePartOp((BendLine) t);
        } else {
            addAttachment2DPartOpToFront(t);
        }
    }

    /**
     * Null things and DXF export roots add nothing; things without a parent part are stored
     * un-ascended.
     */
    private void addAttachment2DPartOpToFront(Thing2D t) {
        if (t != null && !(t instanceof IsRootThing2DForDXFExport)) {
            Optional<Part> part = t.getParentPart();
            if (part.isPresent()) {
                t = Attachment2DModifierFactory.ascendThing2DTo(t, part.get());
            }
            // add(0, ...) sorts after inserting, and the sort is stable, so index 0 only decides
            // order among equal priorities: a later-visited op ends up ahead of an earlier one of
            // the same priority.
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
        }
    }

    private void addBendLinePartOps(PathBend bend) {

        if (bend != null) {
            BendLine bendLine;
            bendLine = bend.getBendLine();
            addBendLinePartOp(bendLine);
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        // Ascended to the part for this connection type before wrapping; an equal op already
        // stored is not added twice.
        bendLine = Attachment2DModifierFactory.ascendBendLineToPart(bendLine, connectionType);
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // Connection existence is checked only when existsOnly is set, but the child must exist in
        // every case, and virtual connections are never followed.
        return (!existsOnly || connection.isExist()) && !connection.isVirtual() && connection.getChild() != null && connection.getChild().isExist();
    }

    public Map<CONNECTION_TYPE, List<PartOperation>> getPartOps() {
        // Returns the manager's own map, not a copy.
        return partOpsManager.getPartOperations();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Part part, CONNECTION_TYPE connectionType) {
        // Counts existing connections only.
        return performOn(part, connectionType, true);
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> generateForFlatpatternBuilder(Part part, CONNECTION_TYPE connectionType) {
        // Existing connections only, with flat-pattern handling of fasteners switched on.
        PartOperationGenerator generator = new PartOperationGenerator(connectionType, true, true);
        generator.visitThing3Ds(part);
        return generator.getPartOps();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Part part, CONNECTION_TYPE connectionType, boolean existOnly) {
        PartOperationGenerator generator = new PartOperationGenerator(connectionType, existOnly);
        generator.visitThing3Ds(part);
        return generator.getPartOps();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Solid solid, CONNECTION_TYPE connectionType) {
        // A solid with no parent part yields a new empty EnumMap instead of null.
        return solid.getParentPart()
                .map(part -> performOn(part, connectionType))
                .orElse(new EnumMap<>(CONNECTION_TYPE.class));
    }
}
