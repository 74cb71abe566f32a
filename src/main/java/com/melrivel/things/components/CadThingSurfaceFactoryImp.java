package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.cad.model.CadShape;
import com.melrivel.occjava.Mesher;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.solids.OccThing;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CadThingSurfaceFactoryImp implements ISurfaceFactory<OccThing> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(OccThing thing) {
        return Mesher.getTriangulation(thing.getShape())
                .map(CadThingSurfaceFactoryImp::createSurfaceFrom)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    /**
     * Empty triangle lists are dropped so no surface is made without vertices.
     */
    private static Optional<GLSurface> createSurfaceFrom(List<List<double[]>> triangles) {
        if (triangles.isEmpty()) {
            return Optional.empty();
        }

        List<double[]> outerVerts = triangles.stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // The triangle lists are flattened in order, so every three consecutive vertices form one
        // triangle.
        return Optional.of(new GLSelectableSurface(outerVerts, null, Solid.EDGE_TYPE.SIDE, Color.yellow, GLSurface.PolyType.TRIANGLES));
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(OccThing solid) {
        OccShape shape = solid.getShape();
        return shape.getEdges().stream()
                .map(Mesher::discretize)
                .map(CadThingSurfaceFactoryImp::createEdgeSurface)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    private static Optional<GLSurface> createEdgeSurface(Stream<double[]> edgeVerts) {

        //turn a stream of line verts into a set of line segments, where each
        //interior point ends one segment and starts the next.
        List<double[]> verts = edgeVerts
                .map(v -> new double[]{v[0], v[1], v[2], 0, 0, 1})
                .collect(Collectors.toCollection(ArrayList::new));

        // A single point cannot form a segment.
        if (verts.size() < 2) {
            return Optional.empty();
        }
        List<double[]> lines = new ArrayList<>();

        //pop first and last points out of list to deal with beginning and end
        lines.add(verts.remove(0));
        double[] lastLine = verts.remove(verts.size() - 1);

        // Interior points are doubled to make segment pairs: points A, B, C, D become A-B, B-C,
        // C-D.
        verts.forEach(v -> {
            lines.add(v);
            lines.add(v);
        });
        lines.add(lastLine);

        return Optional.of(new GLSelectableSurface(lines, null, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.LINE));
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(OccThing solid, Matrix M) {
        //no dynamic surfaces for CAD things
        return new HashSet<>();
    }

    //the OccThing already holds its cad shape, so return it rather than
    //creating a new one.
    @Override
    public CadShape getCadShape(OccThing solid) {
        return solid.getShape();
    }
}
