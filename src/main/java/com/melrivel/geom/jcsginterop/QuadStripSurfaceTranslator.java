/*
 * Turns a quad-strip surface into triangular jcsg polygons. Vertices are copied to six components
 * and normalized in place by a PolygonValidator built from those copies. They are then read in a
 * window of four that advances by two, so each quad shares its last two vertices with the next.
 * Each window yields two triangles, which are kept only if valid and passed to
 * correctPolygonNormal with an averaged normal. The collected polygons are mapped back with
 * unNormalize before returning.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class QuadStripSurfaceTranslator implements JCSGPolygonSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surf) {
        return surf.getType() == GLSurface.PolyType.QUADSTRIP;
    }

    @Override
    public List<Polygon> translate(GLSurface surf) {
        List<double[]> verts = surf.getOuterVerts().stream()
                .map(vert -> Arrays.copyOf(vert, 6))
                .collect(Collectors.toList());
        List<Polygon> polygons = new ArrayList<>();

        // return nothing here if it is degenerate
        if (surf instanceof GLDegenerateSurface || verts.size() < 4) {
            return polygons;
        }
        // Built from the copies, so the surface's own vertex arrays are never rescaled.
        PolygonValidator validator = new PolygonValidator(verts);
        validator.normalize(verts);
        List<Vertex> points = CSGInterop.convertVertsToVertexs(verts);

        Vertex[] pointsTemp = new Vertex[4];

        int pointsInTemp = 0;

        Vertex point;
        List<Vertex> triPoints;
        for (Iterator<Vertex> it = points.iterator(); it.hasNext();) {
            point = it.next();
            pointsTemp[pointsInTemp] = point;
            // Example: six vertices v0 to v5 give the windows v0-v3 and v2-v5 and four triangles;
            // with an odd count the last vertex never completes a window and is dropped.
            if (++pointsInTemp == 4) {
                // this will trigger only when pointsTemp has four entries
                triPoints = new ArrayList<>();
                triPoints.add(pointsTemp[0]);
                triPoints.add(pointsTemp[1]);
                triPoints.add(pointsTemp[2]);
                createAndAddPolygon(triPoints, polygons);

                triPoints = new ArrayList<>();
                triPoints.add(pointsTemp[1]);
                triPoints.add(pointsTemp[3]);
                triPoints.add(pointsTemp[2]);
                createAndAddPolygon(triPoints, polygons);

                // Shifts the last two vertices to the front so the next quad reuses them.
                pointsTemp[0] = pointsTemp[2];
                pointsTemp[1] = pointsTemp[3];
                pointsInTemp -= 2;
            }
        }
        
        // Validity checks ran on normalized coordinates; this restores the original scale and
        // position of the kept triangles.
        validator.unNormalize(polygons);

        return polygons;
    }

    public void createAndAddPolygon(List<Vertex> triPts, List<Polygon> polygons) {
        Polygon tri = Polygon.fromPoints(CSGInterop.getPositionsFrom(triPts));
        if (tri.isValid()) {
            CSGInterop.correctPolygonNormal(CSGInterop.getAverageNormFrom(triPts).get(), tri);
            polygons.add(tri);
        }
    }
}
