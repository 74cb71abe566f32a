/*
 * Keeps a set of edge topological names and a radius Value, and fillets those edges on the shape
 * left by the previous operation. shapeUsedForTheOperation computes the result once and caches it
 * in filletShape. addEdge, setEdges, setRadius and clear() drop the cache. A change to the radius
 * reaches the inherited valueChanged, which clears the cache and asks the Constructor to
 * recompute. apply(Thing) passes the Thing's Geometry to apply(Geometry), which replaces the
 * geometry's shape with the cached result.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class FilletOperation extends Operation {
    
    /**
     * Edges are stored by topological name, not by object, so they can be found again on a
     * regenerated shape; insertion order is kept and duplicates are ignored.
     */
    private final LinkedHashSet<String> edges;
    private final Value radius;
    
    // Cached result of the fillet; reset whenever the edges or the radius change.
    private CadShape filletShape;
    
    public FilletOperation(Parser parser) {
        name = "Fillet";
        edges = new LinkedHashSet<>();
        radius = new Value(0d, parser);
        // Registering here routes every radius edit through valueChanged, so the cache and the
        // Constructor stay in step with the formula.
        radius.addValueChangedListener(this);
    }
    
    public FilletOperation(FilletOperation other) {
        name = other.name;
        // A fresh set and a copied radius keep edits to the copy off the original; the listener is
        // registered on the copy's own radius.
        edges = new LinkedHashSet<>(other.edges);
        radius = other.radius.copy();
        radius.addValueChangedListener(this);
    }
    
    public void addEdge(CadEdge edge) {
        edges.add(edge.getTopologicalName());
        filletShape = null;
    }

    public void setEdges(Collection<String> edges) {
        // Adds to the existing names rather than replacing them.
        this.edges.addAll(edges);
        filletShape = null;
    }
    
    public void setRadius(String radius) throws BadFormulaException {
        this.radius.setValStr(radius);
        filletShape = null;
    }
    
    public Value getRadius() {
        return radius;
    }

    // Applies the operation to the Thing's Geometry, if it has one.
    @Override
    public void apply(Thing entity) {
        // A Thing without a Geometry component is left unchanged.
        entity.getComponent(Geometry.class).ifPresent(this::apply);
    }

    // This modifies the geometry shape to the modified shape after the operation.
    @Override
    public void apply(Geometry geometry) {
        if(isInValid()) {
            return;
        }
        
        CadShape fillet = shapeUsedForTheOperation();
        CadShape entityGeom = geometry.getShape();
        // A result with no faces leaves the geometry's current shape in place.
        if (fillet.getFaces().isEmpty()) {
            return;
        }
        
        // When the geometry already holds a shape with a different geometry ID, a copy of the
        // cached result is stored. When it holds none, or one with the same ID, the cached
        // instance itself is stored.
        if(null != entityGeom && !entityGeom.getGeometryID().equals(fillet.getGeometryID())) {
            if (fillet.getFaces().isEmpty()) {
                return;
            }
            geometry.setShape(fillet.copy());
        } else {
            geometry.setShape(fillet);
        }
    }
    
    @Override
    public CadShape shapeUsedForTheOperation() {
        //shape is the shape created by the previous operation
        CadShape shape = getShapeBeforeApplying();
        // With no edges, an unusable radius or no previous shape, an empty shape is returned and
        // nothing is cached.
        if(isInValid() || null == shape) {
            return new CadEmptyShape();
        }
        if(null == filletShape) {
            // Only edges whose names still appear on the previous shape are filleted; the result
            // is then named after this operation.
            filletShape = shape.fillet(findActualEdges(shape), radius.getVal());
            (new TopologicalNaming()).name(filletShape, this);
        }
        return filletShape;
    }
    
    private List<CadEdge> findActualEdges(CadShape shape) {
        // Names with no match on the shape are dropped, so the list can be shorter than edges, or
        // empty.
        return shape.getEdges().stream().filter(edge -> edges.contains(edge.getTopologicalName())).collect(Collectors.toList());
    }
    
    public LinkedHashSet<String> getEdges() {
        return edges;
    }
    
    public boolean isInValid() {
        // Invalid when there are no edges or the radius is zero, infinite or NaN; for example a
        // radius formula of "0" makes the operation a no-op.
        return null == edges
                || edges.isEmpty()
                || ScalarMath.isZero(radius)
                || Double.isInfinite(radius.getVal())
                || Double.isNaN(radius.getVal());
    }

    @Override
    public IOperation copy() {
        return new FilletOperation(this);
    }

    @Override
    public void clear() {
        filletShape = null;
    }

    @Override
    public String getTopologicalInfo() {
        // For example, a topological count of 3 gives "f3".
        return "f" + topologicalCount;
    }
}
