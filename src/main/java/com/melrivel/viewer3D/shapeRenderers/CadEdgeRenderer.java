package com.melrivel.viewer3D.shapeRenderers;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.CadSolidThing;

/**
 * Shows one edge of a CAD shape as its own solid, drawn as the edge's polyline. It leads back to
 * the thing the edge belongs to.
 */
public class CadEdgeRenderer extends CadSolidThing {

    /**
     * Set once in the constructor and returned by getParent, so picking this edge leads to the
     * thing it was created for.
     */
    private final Thing parentThing;

    public CadEdgeRenderer(CadEdge edge, Thing parentThing) {
        super(edge);
        this.parentThing = parentThing;
    }

    public CadEdge getShape() {
        // The cast relies on the shape passed to the constructor being a CadEdge.
        return (CadEdge) getCadShape();
    }

    @Override
    public Thing getParent() {
        return parentThing;
    }

    @Override
    public CadEdgeRenderer copy() {
        // The new renderer gets the shape's copy() but keeps the same parent reference.
        return new CadEdgeRenderer((CadEdge) getCadShape().copy(), parentThing);
    }
}
