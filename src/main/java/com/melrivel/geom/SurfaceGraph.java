/*
 * Splits a CSG solid's polygons into one PlanarSurface per plane hash and a single
 * SurfaceDataContainer. The container holds the polygons that are invalid or whose plane normal is
 * not finite. fromCsg fills both in one pass, and the getters hand back the live list and
 * container.
 */
package com.melrivel.geom;

import com.melrivel.geom.jcsginterop.CSGInterop;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CSG solid's boundary split into surfaces: its coplanar polygons merged into one planar
 * surface a plane, and the polygons that lie on no plane (degenerate ones) kept together as one
 * miscellaneous surface.
 */
public class SurfaceGraph {

    private final List<PlanarSurface> reducedPlanarSurfaces = new ArrayList<>();
    private final SurfaceDataContainer miscellaneousSurface = new SurfaceDataContainer();

    public static SurfaceGraph fromCsg(CSG csg) {
        SurfaceGraph graph = new SurfaceGraph();
        // A LinkedHashMap keeps the planes in the order their first polygon appears, and that
        // becomes the order of the surface list. Each HashSet also drops polygons that are equal.
        Map<Integer, HashSet<Polygon>> planes = new LinkedHashMap<>();
        List<Polygon> loose = new ArrayList<>();
        for (Polygon poly : csg.getPolygons()) {
            if (poly.isValid() && isFinite(poly)) {
                planes.computeIfAbsent(CSGInterop.planeFaceHash(poly.getPlane()), hash -> new HashSet<>()).add(poly);
            } else {
                loose.add(poly);
            }
        }
        planes.forEach((hash, polygons) -> graph.reducedPlanarSurfaces.add(new PlanarSurface(hash, polygons)));
        graph.miscellaneousSurface.addAllPolygons(loose);
        return graph;
    }

    private static boolean isFinite(Polygon poly) {
        // Double.isFinite rejects NaN and both infinities, so a polygon with such a normal goes to
        // the loose group instead of being hashed.
        eu.mihosoft.vvecmath.Vector3d n = poly.getPlane().getNormal();
        return Double.isFinite(n.x()) && Double.isFinite(n.y()) && Double.isFinite(n.z());
    }

    public List<PlanarSurface> getReducedPlanarSurfaces() {
        return reducedPlanarSurfaces;
    }

    public SurfaceDataContainer getMiscellaneousSurface() {
        return miscellaneousSurface;
    }
}
