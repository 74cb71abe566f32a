/*
 * Component holding a Thing's current CadShape and turning it into GL fill and wire surfaces.
 * Before building either kind of surface it has the Thing's Constructor update, so operations are
 * applied to the shape first. Fill surfaces come from triangulating the shape and rendering each
 * face. Wire surfaces come from rendering each edge, and only for OCC shapes. register must run
 * before the regenerate methods, because they use the stored Thing.
 */
package com.melrivel.things.solids.machining;

import Jama.Matrix;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.occjava.Mesher;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.ISurfaceFactory;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer3D.shapeRenderers.CadEdgeRenderer;
import com.melrivel.viewer3D.shapeRenderers.CadFaceRenderer;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class Geometry implements IThingComponent, ISurfaceFactory<Thing3D> {
    
    /**
     * Starts empty and is replaced by operations through setShape.
     */
    private CadShape shape;
    /**
     * Set only by register; the regenerate methods dereference it, so it must be set first.
     */
    private Thing thing;
    
    public Geometry() {
        shape = new CadEmptyShape();
    }

    private Geometry(Geometry other) {
        // The shape is deep-copied; the Thing link is not carried over and stays null until the
        // copy is registered.
        shape = other.shape.copy();
    }
    
    @Override
    public Geometry copy() {
        return new Geometry(this);
    }

    @Override
    public void register(Thing entity) {
        thing = entity;
    }

    public CadShape getShape() {
        return shape;
    }
    
    public void setShape(CadShape shape) {
        this.shape = shape;
    }

    @Override
    public void doRegen() {
        
    }

    @Override
    public void update() {
        
    }
    
    @Override
    public Stream<GLSurface> regenerateFillSurfaces(Thing3D thing) {
        // The Constructor is looked up on the registered Thing, while the surfaces below are built
        // for the Thing passed in.
        this.thing.getComponent(Constructor.class).ifPresent(c -> {
            c.update();
        });
        
        // Triangulation must happen before the faces are read, so the face renderers have a mesh
        // to draw.
        Mesher.triangulate(shape);
        return shape.getFaces().stream()
                .map(face -> createSurfaceFrom(face, thing))
                .filter(Optional::isPresent)
                .map(Optional::get);
    }
    
    private static Optional<GLSelectableSurface> createSurfaceFrom(CadFace face, Thing parentThing) {
        // Takes the first fill surface the renderer offers; the result is empty when the renderer
        // has no geometry component or no surfaces.
        return new CadFaceRenderer(face, parentThing)
                .getGeometryComponent()
                .map(GeometryComponent3D::getFillSelectableSurfaces)
                .orElse(new HashSet<>())
                .stream()
                .findFirst();
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(Thing3D thing) {
        this.thing.getComponent(Constructor.class).ifPresent(c -> {
            c.update();
        });
        // Non-OCC shapes, such as the initial empty shape, produce no wire surfaces.
        if(!(shape instanceof OccShape)) {
            return Stream.empty();
        }
        return shape.getEdges().stream()
                .map(edge -> createEdgeSurface(edge, thing))
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(Thing3D solid, Matrix M) {
        // No dynamic surfaces; a new empty set is returned on each call.
        return new HashSet<>();
    }

    private static Optional<GLSelectableSurface> createEdgeSurface(CadEdge edge, Thing parentThing) {
        // Same pattern as createSurfaceFrom, but picks the first wire surface of an edge renderer.
        return new CadEdgeRenderer(edge, parentThing)
                .getGeometryComponent()
                .map(GeometryComponent3D::getWireSelectableSurfaces)
                .orElse(new HashSet<>())
                .stream()
                .findFirst();
    }
}
