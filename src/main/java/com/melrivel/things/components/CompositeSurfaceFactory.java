/*
 * Builds the surfaces of a composite solid by asking the geometry component of each child solid
 * for its own, skipping children that have no geometry component. Each child is marked for
 * regeneration and then updated before its surfaces are read, so each of the three calls repeats
 * that work for every child.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class CompositeSurfaceFactory implements ISurfaceFactory<CompositeSolid> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(CompositeSolid solid) {
        // The stream is lazy: children are regenerated only as the caller consumes it, and the
        // fill and wire calls each regenerate them separately.
        return solid.getSolids()
                .map(Solid::getGeometryComponent)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::updateChildGeometry)
                .flatMap(childGeometry -> childGeometry.getFillSurfaces().stream());
    }

    private GeometryComponent3D updateChildGeometry(GeometryComponent3D childGeometry) {
        childGeometry.doRegen();
        childGeometry.update();
        return childGeometry;
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(CompositeSolid solid) {
        return solid.getSolids()
                .map(Solid::getGeometryComponent)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::updateChildGeometry)
                .flatMap(childGeometry -> childGeometry.getWireSurfaces().stream());
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(CompositeSolid solid, Matrix M) {
        // Collected in a HashSet, so equal surfaces from different children count only once.
        Set<GLSurface> surfs = new HashSet<>();
        solid.getSolids()
                .forEach(childSolid -> {
                    childSolid.getGeometryComponent().ifPresent(childGeometry -> {
                        childGeometry.doRegen();
                        childGeometry.update();
                        surfs.addAll(childGeometry.getUpdatedDynamicSurfaces(M));
                    });
                });
        return surfs;
    }

}
