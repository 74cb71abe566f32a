/*
 * Supplies a fixed starting solid as an operation: applying it overwrites a Geometry component's
 * shape with a copy of the held shape, ignoring whatever shape was there, and it reports that held
 * shape both as its result and as its tool shape.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.things.Thing;

public class BaseOperation extends Operation {

    private CadShape shape;

    public BaseOperation(CadShape shape) {
        this.shape = shape;
        name = "Base";
    }

    public BaseOperation(BaseOperation other) {
        super(other);
        shape = other.shape.copy();
        name = "Base";
    }

    @Override
    public Operation copy() {
        return new BaseOperation(shape.copy());
    }

    @Override
    public CadShape getShapeAfterApplying() {
        return shape;
    }

    @Override
    public void apply(Thing entity) {
        entity.getComponent(Geometry.class).ifPresent(this::apply);
    }

    @Override
    public void apply(Geometry geom) {
        geom.setShape(shape.copy());
    }

    @Override
    public CadShape getShapeBeforeApplying() {
        // No shape comes before this step, so the before-shape is null rather than an empty shape.
        return null;
    }

    @Override
    public void clearShapeBeforeOperation() {
    }

    @Override
    public CadShape shapeUsedForTheOperation() {
        // The held shape is named again on every call, not only on the first one.
        new TopologicalNaming().name(shape, this);
        return shape;
    }

    @Override
    public void clear() {
    }

    @Override
    public String getTopologicalInfo() {
        // The tag is the letter b followed by the counter, so a counter of 2 gives b2.
        return "b" + topologicalCount;
    }

}
