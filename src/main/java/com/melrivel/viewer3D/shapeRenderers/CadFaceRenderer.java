package com.melrivel.viewer3D.shapeRenderers;

import com.melrivel.cad.model.CadFace;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.CadSolidThing;

/**
 * Shows one face of a CAD shape as its own selectable solid, drawn from the face's triangulation.
 * Picking it leads back to the thing the face belongs to.
 */
public class CadFaceRenderer extends CadSolidThing {

    /**
     * Set once in the constructor and returned by getParent, so selection resolves to the owning
     * thing.
     */
    private final Thing parentThing;

    public CadFaceRenderer(CadFace face, Thing parentThing) {
        super(face);
        this.parentThing = parentThing;
    }

    public CadFace getShape() {
        // The cast relies on the shape passed to the constructor being a CadFace.
        return (CadFace) getCadShape();
    }

    @Override
    public Thing getParent() {
        return parentThing;
    }

    @Override
    public CadFaceRenderer copy() {
        // The new renderer gets the shape's copy() but keeps the same parent reference.
        return new CadFaceRenderer((CadFace) getCadShape().copy(), parentThing);
    }
}
