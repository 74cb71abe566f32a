/*
 * Base of every operation. It holds the shapes before and after applying, a name, sketches, a
 * topological count and a link back to the Constructor. It listens to its sketches and to
 * observable values. Either kind of change calls clear() to drop the subclass's cached result,
 * then constructor.updateModifiedOperation(this) to recompute the sequence. Subclasses supply
 * apply(Geometry) and shapeUsedForTheOperation.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadShape;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.things.thing2d.Selectable2DChangeListener;
import com.melrivel.things.thing2d.draggable.Selectable2D;

import java.util.ArrayList;

public abstract class Operation implements Selectable2DChangeListener, ValueChangedListener, IOperation {

    // The shape the operation starts from
    private CadShape shapeBeforeApplying;
    private CadShape shapeAfterApplying;
    
    protected String name;
    /**
     * Every sketch added through addSketch or setSketch has this operation registered as its
     * change listener.
     */
    private ArrayList<Sketch> sketches;
    protected int topologicalCount;
    /**
     * Null until setConstructor; until then, change notifications only clear caches.
     */
    private Constructor constructor;

    public Operation() {
        name = "";
        sketches = new ArrayList<>();
    }
    
    public Operation(Operation other) {
        this.name = other.name;
        // Sketches are copied, and each copy gets this operation as its listener through
        // addSketch.
        this.sketches = new ArrayList<>();
        for (Sketch sketch : other.sketches) {
            addSketch(sketch.copy());
        }
        // Requires other.shapeBeforeApplying to be non-null; the after-shape and the Constructor
        // are not copied.
        shapeBeforeApplying = other.shapeBeforeApplying.copy();
    }
    
    @Override
    public void setConstructor(Constructor constructor) {
        this.constructor = constructor;
    }
    
    @Override
    public CadShape getShapeBeforeApplying() {
        return shapeBeforeApplying;
    }

    @Override
    public void clearShapeBeforeOperation() {
        shapeBeforeApplying = null;
    }
    
    @Override
    public void setShapeBeforeApplying(CadShape shape) {
        this.shapeBeforeApplying = shape;
    }

    @Override
    public void setShapeAfterApplying(CadShape shapeAfterApplying) {
        this.shapeAfterApplying = shapeAfterApplying;
    }
    
    // Applies the operation to the given geometry.
    public abstract void apply(Geometry geom);
    
    // Returns the shape resulting from the operation.
    // It doesn't apply this modification to the Thing itself.
    @Override
    public abstract CadShape shapeUsedForTheOperation();
    
    @Override
    public CadShape getShapeAfterApplying() {
        return shapeAfterApplying;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public ArrayList<Sketch> getSketches() {
        return sketches;
    }
    
    public Sketch getSketch() {
        // Returns the first sketch, or null when there is none.
        if (sketches.isEmpty()) {
            return null;
        } else {
            return sketches.get(0);
        }
    }

    public void addSketch(Sketch sketch) {
        // Null and already-present sketches are ignored, so a listener is registered at most once
        // per added sketch.
        if (null != sketch && !sketches.contains(sketch)) {
            sketch.addChangeListener(this);
            sketches.add(sketch);
        }
    }

    public void setSketch(Sketch sketch) {
        // Old sketches are detached before the list is cleared, so they stop notifying this
        // operation.
        sketches.forEach(ea -> ea.removeChangeListener(this));
        sketches.clear();
        if (null != sketch) {
            sketches.add(sketch);
            sketch.addChangeListener(this);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void onChanged(Selectable2D thing) {
        // Clearing comes first so the Constructor's recompute cannot read a stale cached shape.
        clear();
        if (null != constructor) {
            constructor.updateModifiedOperation(this);
        }
    }

    @Override
    public void valueChanged(ObservableValue value) {
        // Value edits, such as a fillet radius, take the same path as sketch edits.
        clear();
        if (null != constructor) {
            constructor.updateModifiedOperation(this);
        }
    }

    @Override
    public void setTopologicalCount(int count) {
        topologicalCount = count;
    }

    @Override
    public int getTopologicalCount() {
        return topologicalCount;
    }
}
