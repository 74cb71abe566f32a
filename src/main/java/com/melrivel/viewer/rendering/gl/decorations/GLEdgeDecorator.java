/*
 * Per-surface decorator that accepts only side edges and yields an empty list of decoration
 * surfaces for any surface given.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;

import java.util.ArrayList;
import java.util.List;

public class GLEdgeDecorator implements GLDecorator {

    @Override
    public boolean canDecorate(GLSelectableSurface surf) {
        // Any edge type other than SIDE is rejected.
        return surf.getEdgeType() == Solid.EDGE_TYPE.SIDE;
    }

    @Override
    public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf) {
        List<GLDecorationSurface> decorationSurfs = new ArrayList();

        return decorationSurfs;
    }

}
