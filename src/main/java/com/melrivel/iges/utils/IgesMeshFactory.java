/*
 * Builds a snapped point grid for a path face from the outer vertices of its first bottom-edge
 * wire surface, using IgesMesh with the given cell size and extent.
 */
package com.melrivel.iges.utils;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.vecmath.Point3f;

public class IgesMeshFactory {

    public static Optional<Point3f[][]> createMeshForPathFace(PathFace face, float dx, float dy, float width, float height) {
        List<GLSurface> surfs = new ArrayList<>();
        face.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getWireSurfaces()));
        Optional<GLSurface> bottomSurf = surfs.stream().filter(surf -> surf.getEdgeType() == Solid.EDGE_TYPE.BOTTOM).findFirst();
        // An empty result means the face has no geometry component, or none of its wire surfaces
        // is marked BOTTOM.
        if (bottomSurf.isPresent()) {
            List<float[]> outerVerts = bottomSurf.get().getOuterVertsF();
            IgesMesh igesGrid = new IgesMesh(dx, dy, width, height);
            igesGrid.setPoints(outerVerts);
            return Optional.of(igesGrid.getMeshPoints());
        } else {
            return Optional.empty();
        }
    }

}
