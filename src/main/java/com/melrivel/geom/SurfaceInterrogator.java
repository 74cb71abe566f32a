package com.melrivel.geom;

import com.melrivel.space.VecMath;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Questions about a solid's display surfaces, such as which one is its top.
 */
public final class SurfaceInterrogator {

    /** Normals closer than this (component-wise) face the same way. */
    private static final double NORMAL_TOLERANCE = 1e-3;

    private SurfaceInterrogator() {
    }

    /**
     * The surfaces facing the direction, the farthest along it first.
     */
    public static List<GLSurface> orderSurfaces(Collection<GLSurface> surfaces, double[] direction) {
        // The direction is normalized so that heights along it are true distances.
        double[] dir = VecMath.normalize(direction);
        return surfaces.stream()
                .filter(surf -> !surf.getOuterVerts().isEmpty())
                .filter(surf -> VecMath.eq(VecMath.normalize(normalOf(surf)), dir, NORMAL_TOLERANCE))
                .sorted(Comparator.comparingDouble((GLSurface surf) -> heightAlong(surf, dir)).reversed())
                .collect(Collectors.toList());
    }

    public static Optional<GLSurface> findMostTopSurface(Collection<GLSurface> surfaces) {
        return orderSurfaces(surfaces, VecMath.Z_DIR).stream().findFirst();
    }

    public static Optional<GLSurface> findMostBottomSurface(Collection<GLSurface> surfaces) {
        // This picks surfaces facing down and orders them by lowest z first.
        return orderSurfaces(surfaces, VecMath.Z_NEG_DIR).stream().findFirst();
    }

    private static double[] normalOf(GLSurface surf) {
        double[] normal = surf.getNormal();
        // A missing or zero normal falls back to the average normal.
        return null == normal || VecMath.isZeroVector(normal) ? surf.averageNormal() : normal;
    }

    /** The mean position of the surface's corners along the direction. */
    private static double heightAlong(GLSurface surf, double[] dir) {
        // Corners at z 1, 1, 3, 3 along (0,0,1) give 2.
        return surf.getOuterVerts().stream().mapToDouble(v -> VecMath.innerProduct(v, dir)).average().orElse(0);
    }
}
