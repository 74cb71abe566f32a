package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.ext.org.poly2tri.PolygonUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
        // Only the positions are kept; normals from the six-element arrays are dropped before
        // triangulating.
        List<double[]> verts = surf.getOuterVerts().stream()
                                                   .map(vert -> Arrays.copyOf(vert, 3))
                                                   .collect(Collectors.toList());
        List<Polygon> polygons = new ArrayList<>();
        // Degenerate surfaces and outlines with fewer than three points produce no polygons.
        if( !(surf instanceof GLDegenerateSurface) && verts.size() >= 3 )
        {
            // The outline and its cutouts go through one validator so they share the same
            // normalization before triangulation.
            PolygonValidator validator = new PolygonValidator(verts);
            Polygon polygon = validator.normalizedPolygon(verts);
            List<Polygon> cutouts = surf.getCutoutVerts().stream()
                                        .map(cutoutVerts -> validator.normalizedPolygon(cutoutVerts) )
                                        .collect(Collectors.toList());
            polygons.addAll(PolygonUtil.concaveToConvex2(polygon, cutouts));
            validator.unNormalize(polygons);
            // Triangulation may reverse winding, so each polygon is turned to match the normal
            // stored on the surface's first outer vertex.
            CSGInterop.correctPolygonNormals( CSGInterop.getVertNormal(surf.getOuterVerts().get(0)), polygons );
        }
        return polygons;
    }

    
}
