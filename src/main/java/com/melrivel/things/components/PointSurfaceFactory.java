/*
 * Draws any Solid as a single point at the origin with normal (0,0,1), using the POINTS primitive
 * in the solid's colour. Fill, wire and dynamic requests all give this same point.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PointSurfaceFactory implements ISurfaceFactory<Solid> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(Solid solid) {
        // The six values are the position x, y, z followed by the normal x, y, z.
        double[] vert = {0, 0, 0, 0, 0, 1};
        vert[5] = 1;
        return Stream.of(new GLSelectableSurface(Arrays.asList(new double[][]{vert}), solid, Solid.EDGE_TYPE.SIDE, solid.getColorComponent().getColor(), GLSurface.PolyType.POINTS));
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(Solid solid) {
        return regenerateFillSurfaces(solid);
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(Solid solid, Matrix M) {
        // M is not applied. The dynamic set is just the wire surface collected into a set.
        return regenerateWireSurfaces(solid).collect(Collectors.toSet());
    }
}
