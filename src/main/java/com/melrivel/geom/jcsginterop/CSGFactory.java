/*
 * Builds jcsg solids in two ways: by extruding a closed outline along +Z, or from the polygons
 * that CSGInterop makes from one or more GL surfaces. An extrusion goes through a PolygonValidator
 * built from that same outline: the outline is normalized, extruded, and the solid is then passed
 * to unNormalize.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Extrude;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class CSGFactory
{

    public static CSG createCSG( List<Vector3d> verts, double zDepth )
    {
        PolygonValidator validator = PolygonValidator.fromVector3ds(verts);
        List<Vector3d> path = validator.normalizeVector3ds(verts);
        // The depth is multiplied by getD() because the path being extruded is the normalized one,
        // not the caller's outline.
        CSG csg = Extrude.points(Vector3d.Z_ONE.times(validator.getD()*zDepth), path);
        validator.unNormalize(csg);
        return csg;
    }

    public static CSG createCSG( List<Vector3d> verts, double zDepth , CSG.OptType optType )
    {
        PolygonValidator validator = PolygonValidator.fromVector3ds(verts);
        List<Vector3d> path = validator.normalizeVector3ds(verts);
        CSG csg = Extrude.points(Vector3d.Z_ONE.times(validator.getD()*zDepth), path);
        csg.setOptType(optType);
        validator.unNormalize(csg);
        return csg;
    }

    public static CSG createCSG( GLSurface surf )
    {
        return CSG.fromPolygons(CSGInterop.createPolygons( surf ));
    }

    public static CSG createCSG( Collection<GLSurface> surfs )
    {
        // Surfaces that no translator accepts add no polygons.
        return createCSG( surfs.stream() );
    }

    public static CSG createCSG( Stream<GLSurface> surfs )
    {
        return CSG.fromPolygons(CSGInterop.createPolygons( surfs ));
    }
}
