/*
 * Turns a triangle-list surface into jcsg polygons. Vertices are copied to six components and
 * taken in consecutive groups of three, and each group that passes isValid becomes one polygon; no
 * normal correction or normalization is applied.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TriangleSurfaceTranslator implements JCSGPolygonSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surf) {
        return surf.getType() == GLSurface.PolyType.TRIANGLES;
    }

    @Override
    public List<Polygon> translate(GLSurface surf) {
        List<double[]> verts = surf.getOuterVerts().stream()
                .map(vert -> Arrays.copyOf(vert, 6))
                .collect(Collectors.toList());
        // Fewer than three vertices cannot form a triangle, so an empty list is returned.
        List<Polygon> polygons = new ArrayList<>();

        // return nothing here if it is degenerate
        if (surf instanceof GLDegenerateSurface 
                || verts.size() < 3) {
            return polygons;
        }

        List<Vertex> points = CSGInterop.convertVertsToVertexs(verts);
        List<Vertex> triPoints = new ArrayList<>();

        Polygon polygon;
        
        // Example: six vertices form (v0,v1,v2) inside the loop and (v3,v4,v5) from the group left
        // after it; the window is cleared rather than slid, so triangles share no vertices.
        for (Vertex point : points) {
            if (triPoints.size() == 3) {
                polygon = Polygon.fromPoints(CSGInterop.getPositionsFrom(triPoints));
                if (polygon.isValid()) {
                    polygons.add(polygon);
                }
                triPoints.clear();
            }
            triPoints.add(point);
        }

        // The group still held after the loop is the last triangle, because a group is only
        // emitted when the next vertex arrives.
        polygon = Polygon.fromPoints(CSGInterop.getPositionsFrom(triPoints));
        if (polygon.isValid()) {
            polygons.add(polygon);
        }

        
        return polygons;
    }
}
