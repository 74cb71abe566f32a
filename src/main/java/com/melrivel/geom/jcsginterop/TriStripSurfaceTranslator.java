/*
 * Turns a triangle-strip surface into jcsg triangles in the surface's original coordinates. A
 * three-vertex window slides by one vertex: each new vertex first emits the triangle held in the
 * window, then the oldest vertex is dropped. The window left after the loop gives the final
 * triangle. Valid triangles are passed to correctPolygonNormal with a normal taken from their
 * vertices.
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

public class TriStripSurfaceTranslator implements JCSGPolygonSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surf) {
        return surf.getType() == GLSurface.PolyType.TRISTRIP;
    }

    @Override
    public List<Polygon> translate(GLSurface surf) {
        
        List<double[]> verts = surf.getOuterVerts().stream()
                .map(vert -> Arrays.copyOf(vert, 6))
                .collect(Collectors.toList());
        
        List<Polygon> polygons = new ArrayList<>();

        // return nothing here if it is degenerate
        if (surf instanceof GLDegenerateSurface || verts.size() < 3) 
        {
            return polygons;
        }
        List<Vertex> points = CSGInterop.convertVertsToVertexs(verts);
        List<Vertex> triPoints = new ArrayList<>();

        Polygon polygon;
        
        // Example: five vertices emit (v0,v1,v2) and (v1,v2,v3) inside the loop and (v2,v3,v4)
        // after it, n - 2 triangles in all.
        for (Vertex point : points) {
            if (triPoints.size() == 3) {
                polygon = Polygon.fromPoints(CSGInterop.getPositionsFrom(triPoints));
                if (polygon.isValid()) {
                    CSGInterop.correctPolygonNormal(CSGInterop.getAverageNormFrom(triPoints).get(), polygon);
                    polygons.add(polygon);
                }
                triPoints.remove(0);
            }
            triPoints.add(point);
        }

        polygon = Polygon.fromPoints(CSGInterop.getPositionsFrom(triPoints));
        if (polygon.isValid()) {
            // The final triangle uses its first vertex's normal instead of the average used inside
            // the loop.
            CSGInterop.correctPolygonNormal(CSGInterop.getNormsFrom(triPoints).get(0).get(), polygon);
            polygons.add(polygon);
        }
        
        return polygons;
    }
}
