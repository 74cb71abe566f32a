/*
 * Builds a 2 by 2 square GL surface with a 1 by 1 square cutout, runs it through
 * PolygonSurfaceTranslator, and checks that the resulting JCSG polygons cover the ring between the
 * two squares and nothing inside the cutout.
 */
package com.melrivel.geom.jcsginterop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.vvecmath.Vector3d;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * STL and OBJ export split each flat face into convex polygons; a cutout must stay open.
 */
class PolygonSurfaceTranslatorTest {

    /**
     * x and y go in the first two slots and the other four slots are the same for every vertex, so
     * the vertices differ only in x and y.
     */
    private static double[] vert(double x, double y) {
        return new double[]{x, y, 0, 0, 0, 1};
    }

    /**
     * Shoelace formula on x and y only, pairing each vertex with the next and wrapping to the
     * first through the modulo; abs makes the result independent of winding. For example, (0,0),
     * (2,0), (2,2), (0,2) sums 0 + 4 + 4 + 0 = 8, which halves to 4.
     */
    private static double area(Polygon polygon) {
        double area = 0;
        for (int i = 0; i < polygon.vertices.size(); i++) {
            Vector3d p = polygon.vertices.get(i).pos;
            Vector3d q = polygon.vertices.get((i + 1) % polygon.vertices.size()).pos;
            area += p.x() * q.y() - q.x() * p.y();
        }
        return Math.abs(area) / 2;
    }

    @Test
    void aSquareWithASquareCutoutCoversOnlyTheRing() {
        GLSurface surface = new GLStaticSurface(List.of(vert(0, 0), vert(2, 0), vert(2, 2), vert(0, 2)), null,
                Solid.EDGE_TYPE.TOP, Color.GRAY, GLSurface.PolyType.POLYGON);
        surface.addCutoutVerts(List.of(vert(0.5, 0.5), vert(1.5, 0.5), vert(1.5, 1.5), vert(0.5, 1.5)));

        List<Polygon> polygons = new PolygonSurfaceTranslator().translate(surface);

        // The outer area 4 minus the hole's 1 gives 3, so pieces that overlapped or filled the
        // hole would push the sum above 3.
        assertEquals(3, polygons.stream().mapToDouble(PolygonSurfaceTranslatorTest::area).sum(), 1e-4);
        // No piece lies in the cutout.
        assertFalse(polygons.stream().anyMatch(polygon -> {
            // Centroid as the plain average of the vertices; a convex piece contains its average,
            // so an average strictly inside the cutout square means the piece reaches into the
            // hole.
            Vector3d c = polygon.vertices.stream().map(v -> v.pos).reduce(Vector3d.ZERO, Vector3d::plus)
                    .times(1.0 / polygon.vertices.size());
            return c.x() > 0.5 && c.x() < 1.5 && c.y() > 0.5 && c.y() < 1.5;
        }));
    }
}
