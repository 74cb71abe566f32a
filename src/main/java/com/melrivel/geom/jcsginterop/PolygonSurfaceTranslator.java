/*
 * Turns POLYGON-type GL surfaces, cutouts included, into convex jcsg polygons. Outline and cutouts
 * are normalized through one validator built from the outline. The cutouts are joined into the
 * outline, the result is split into convex pieces, and the pieces are unnormalized. Pieces whose
 * normal points well away from the first outer vertex's normal are then flipped. Degenerate
 * surfaces, or outlines with fewer than three points, give an empty list.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.ext.org.poly2tri.PolygonUtil;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PolygonSurfaceTranslator implements JCSGPolygonSurfaceTranslator
{

    @Override
    public boolean canTranslate(GLSurface surf)
    {
        return surf.getType() == GLSurface.PolyType.POLYGON;
    }

    @Override
    public List<Polygon> translate(GLSurface surf)
    {
        // Keeps only the position of each vertex; Arrays.copyOf pads shorter arrays with zeros.
        List<double[]> verts = surf.getOuterVerts().stream()
                                                   .map(vert -> Arrays.copyOf(vert, 3))
                                                   .collect(Collectors.toList());
        List<Polygon> polygons = new ArrayList<>();
        if( !(surf instanceof GLDegenerateSurface) && verts.size() >= 3 )
        {
            PolygonValidator validator = new PolygonValidator(verts);
            Polygon polygon = validator.normalizedPolygon(verts);
            List<Polygon> cutouts = surf.getCutoutVerts().stream()
                                        .map(cutoutVerts -> validator.normalizedPolygon(cutoutVerts) )
                                        .collect(Collectors.toList());
            polygons.addAll(PolygonUtil.concaveToConvex(joinCutouts(polygon, cutouts)));
            validator.unNormalize(polygons);
            // The reference normal comes from the first outer vertex's original array, which must
            // have exactly six values or getVertNormal throws.
            CSGInterop.correctPolygonNormals( CSGInterop.getVertNormal(surf.getOuterVerts().get(0)), polygons );
        }
        return polygons;
    }

    /**
     * One outline that runs round the polygon and, through a narrow cut from the nearest vertices,
     * round each cutout the other way, so the cutouts stay open when the outline is split into
     * convex parts. The polygons lie in the XY plane.
     */
    private static Polygon joinCutouts(Polygon polygon, List<Polygon> cutouts) {
        List<Vector3d> outline = polygon.vertices.stream().map(v -> v.pos).collect(Collectors.toList());
        for (Polygon cutout : cutouts) {
            List<Vector3d> hole = cutout.vertices.stream().map(v -> v.pos).collect(Collectors.toList());
            // The cutout must wind opposite to the outline, so it is reversed when both areas have
            // the same sign.
            if (Math.signum(signedArea(hole)) == Math.signum(signedArea(outline))) {
                Collections.reverse(hole);
            }
            // Searches every outline/cutout vertex pair for the closest one. Because the test is a
            // strict less-than, the first pair found wins a tie.
            int from = 0;
            int to = 0;
            for (int i = 0; i < outline.size(); i++) {
                for (int j = 0; j < hole.size(); j++) {
                    if (outline.get(i).distance(hole.get(j)) < outline.get(from).distance(hole.get(to))) {
                        from = i;
                        to = j;
                    }
                }
            }
            // Example: outline O0..O3 with from=1, and cutout H0..H2 with to=2. This gives O0, O1,
            // H2, H0, H1, then H2 moved toward H1, then O1 moved toward O2, then O2, O3.
            List<Vector3d> joined = new ArrayList<>(outline.subList(0, from + 1));
            for (int k = 0; k < hole.size(); k++) {
                joined.add(hole.get((to + k) % hole.size()));
            }
            // The way back is moved a little along the neighbouring edges, so no point repeats.
            joined.add(hole.get(to).lerp(hole.get((to + hole.size() - 1) % hole.size()), 1e-6));
            joined.add(outline.get(from).lerp(outline.get((from + 1) % outline.size()), 1e-6));
            joined.addAll(outline.subList(from + 1, outline.size()));
            // Later cutouts join onto this already joined outline, so they may connect to an
            // earlier cutout's vertices.
            outline = joined;
        }
        return Polygon.fromPoints(outline);
    }

    /**
     * Shoelace formula using only x and y; positive for a counter-clockwise loop. Example: (0,0),
     * (1,0), (1,1), (0,1) gives 1.
     */
    private static double signedArea(List<Vector3d> points) {
        double area = 0;
        for (int i = 0; i < points.size(); i++) {
            Vector3d p = points.get(i);
            Vector3d q = points.get((i + 1) % points.size());
            area += p.x() * q.y() - q.x() * p.y();
        }
        return area / 2;
    }
}
