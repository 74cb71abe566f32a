/*
 * Builds the display and CSG geometry for a CSGSolid from its faces and its optional non-thing
 * surface data. Fill surfaces come one per face plus one for the extra surface data. Wire surfaces
 * merge the edge loops of every face into a single black line surface, and createCSG gathers the
 * same face and surface-data polygons into one CSG. No state is kept, so each call rebuilds
 * everything from the solid.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.geom.SurfaceDataContainer;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.Face;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.solids.CSGSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Surface factory for the default surfaces used by the CSGSolids.
 *
 */


public class CSGFactoryImp implements ISurfaceFactory<CSGSolid> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(CSGSolid solid) {
        Stream<GLSurface> surfs = solid.getFaces().stream()
                .map(CSGFactoryImp::createDisplaySurface);

        // The extra surface data adds a fill surface only when it exists and has polygons;
        // otherwise the stream holds just the face surfaces.
        SurfaceDataContainer surfaceData = solid.getNonThingSurfaceData();
        if (null != surfaceData && surfaceData.hasPolygons()) {
            surfs = Stream.concat(surfs, Stream.of(createDisplaySurface(surfaceData)));
        }
        return surfs;
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(CSGSolid solid) {

        // Every face must be a ThingPlanarFace for this cast to succeed; the vertices of all
        // unique edge loops of all faces end up in one flat list, in face order.
        List<double[]> loopVerts = solid.getFaces().stream()
                .map(face -> ((ThingPlanarFace) face).getEdgeGraph())
                .flatMap(edgeGraph -> edgeGraph.getAllUniquePolygonEdges().stream())
                .flatMap(loop -> loop.getVertices().stream())
                .collect(Collectors.toList());

        return Stream.of(new GLSelectableSurface(loopVerts, null, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.LINE));
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(CSGSolid solid, Matrix M) {
        //no dynamic surfaces for CSG solids
        return new HashSet<>();
    }

    @Override
    public CSG createCSG(CSGSolid solid) {
        List<Polygon> allPolygons = solid.getFaces().stream()
                .flatMap(Face::streamPolygons)
                .collect(Collectors.toList());

        SurfaceDataContainer surfaceData = solid.getNonThingSurfaceData();
        // Unlike the fill path, these polygons are added whenever the container exists, without
        // checking hasPolygons.
        if (null != surfaceData) {
            allPolygons.addAll(surfaceData.getPolygons());
        }
        return CSG.fromPolygons(allPolygons);
    }

    public static GLSurface createDisplaySurface(Face face) {
        List<Polygon> polygons = face.streamPolygons().collect(Collectors.toList());

        GLSurface surface = CSGInterop.createSurfaceFrom(polygons);
        // Face surfaces are parented to the face's thing; the surface-data overload below sets no
        // parent.
        surface.setParent(face.getThing());
        return surface;
    }
    
    public static GLSurface createDisplaySurface(SurfaceDataContainer surface) {
        List<Polygon> polygons = surface.streamPolygons().collect(Collectors.toList());
        return CSGInterop.createSurfaceFrom(polygons);
    }
}
