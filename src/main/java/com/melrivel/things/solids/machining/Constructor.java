/*
 * Keeps an ordered list of operations for one Thing and rebuilds its Geometry by replaying them in
 * order, with each step starting from the previous step's stored result. The marks operationStart
 * and operationEnd bound the half-open range still to replay. The add, remove and update methods
 * move these marks, and update replays the range and then leaves start equal to end. Because
 * update and sketch registration read the entity, register must run before them, and after any
 * replay the entity's GeometryComponent3D is told to regenerate.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.things.Thing;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.IThingComponent;

import java.util.ArrayList;

/**
 * The Constructor class is a holder for the different types of operations that can be applied to a Thing.
 */
public class Constructor implements IThingComponent {

    /**
     * A value of -1 means no range is set, which makes update replay the whole list.
     */
    private int operationEnd;
    private int operationStart;
    private final ArrayList<IOperation> operations = new ArrayList<IOperation>();
    private Thing entity;
    /**
     * While this is true, update does nothing and both marks are kept, so a later update resumes
     * the pending range.
     */
    private boolean freezeUpdates;

    public Constructor() {
        operationEnd = -1;
        operationStart = 0;
    }

    @Override
    public IThingComponent copy() {
        Constructor copy = new Constructor();
        for (IOperation operation : operations) {
            // the copy has no entity yet, so its sketches are not registered here
            IOperation operationCopy = operation.copy();
            copy.operations.add(operationCopy);
            operationCopy.setConstructor(copy);
        }
        copy.operationEnd = operationEnd;
        copy.operationStart = operationStart;

        return copy;
    }

    public boolean isFrozenUpdates() {
        return freezeUpdates;
    }

    public void setFrozenUpdates(boolean freezeUpdates) {
        this.freezeUpdates = freezeUpdates;
    }

    public ArrayList<IOperation> operations() {
        return operations;
    }

    public int operationEnd() {
        return operationEnd;
    }

    public void setOperationEnd(int operationEnd) {
        this.operationEnd = operationEnd;
    }

    @Override
    public void doRegen() {
        // Forces the next update to replay every operation from index 0.
        operationEnd = -1;
    }

    @Override
    public void update() {
        if (freezeUpdates) {
            return;
        }

        // A -1 on either mark falls back to a full replay; lockTo sets start to -1 when its
        // operation is not in the list.
        if (operationEnd == -1 || operationStart == -1) {
            operationEnd = operations.size();
            operationStart = 0;
        }

        TopologicalNaming naming = new TopologicalNaming();

        boolean changesMade = false;
        // Example: start 2 and end 5 replay operations 2, 3 and 4 and leave start at 5, so a
        // second update with the same marks replays nothing.
        for (int i = operationStart; i < operationEnd; i++) {
            changesMade = true;

            IOperation op = operations.get(i);
            // The first operation builds on an empty shape; each later one builds on the stored
            // result of the operation before it, so that result must already be current.
            CadShape previous = i == 0 ? new CadEmptyShape() : operations.get(i - 1).getShapeAfterApplying();

            op.setShapeBeforeApplying(previous);
            Geometry geometry = entity.getComponent(Geometry.class).get();
            geometry.setShape(previous);
            // Dropping the operation's cached tool shape before apply makes it rebuild from the
            // current sketch and values.
            op.clear();
            op.apply(entity);

            CadShape result = geometry.getShape();
            naming.name(previous, result, op);

            op.setShapeAfterApplying(result.copy());

            operationStart++;
        }

        if (changesMade) {
            entity.getComponent(GeometryComponent3D.class).ifPresent(GeometryComponent3D::doRegen);
        }
    }

    @Override
    public void register(Thing entity) {
        this.entity = entity;
    }

    public void add(IOperation operation) {
        operations.add(operation);
        // Start is left unchanged, so after a full update only the newly added operation is
        // replayed.
        operationEnd = operations.size();
        operation.setConstructor(this);
        operation.getSketches().forEach(sketch -> entity.getComponent(Sketches.class).ifPresent(sketches -> sketches.add(sketch)));
    }

    public void remove(Operation operation) {
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i) == operation) {
                // Replay restarts one index before the removed operation; removing index 0 gives
                // -1, which is clamped to 0 below. An operation that is not in the list leaves
                // start unchanged.
                operationStart = i - 1;
                break;
            }
        }

        operations.remove(operation);
        operationEnd = operations.size();
        if (operationStart < 0) {
            operationStart = 0;
        }
    }

    public void updateModifiedSketch(Sketch modifiedSketch) {
        for (int i = 0; i < operations.size(); i++) {
            // Only the first operation that uses the sketch sets start, and every operation after
            // it is replayed too.
            if (operations.get(i).getSketches().contains(modifiedSketch)) {
                operationStart = i;
                operationEnd = operations.size();
                break;
            }
        }
    }

    public void updateModifiedOperation(Operation modifiedOperation) {
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i) == modifiedOperation) {
                operationStart = i;
                operationEnd = operations.size();
                break;
            }
        }
    }

    public void updateRemovedSketch(Sketch removedSketch) {
        for (int i = 0; i < operations.size(); i++) {
            // Start marks the first operation that uses the sketch; every operation using it is
            // then removed, and start stays unchanged if none uses it.
            if (operations.get(i).getSketches().contains(removedSketch)) {
                operationStart = i;
                break;
            }
        }
        operations.removeIf(operation -> operation.getSketches().contains(removedSketch));
        operationEnd = operations.size();
    }

    public boolean hasOperation(Operation operation) {
        return operations.contains(operation);
    }

    public void lockTo(Operation operation) {
        // Replays just this one operation, so the geometry ends as it stood after that step and
        // later operations are not applied.
        operationEnd = operations.indexOf(operation) + 1;
        operationStart = operations.indexOf(operation);
        update();
    }
}
