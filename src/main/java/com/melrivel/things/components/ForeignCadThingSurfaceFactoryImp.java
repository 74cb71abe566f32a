package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.cad.model.CadShape;
import com.melrivel.occjava.Mesher;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.solids.CadSolidThing;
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

public class ForeignCadThingSurfaceFactoryImp implements ISurfaceFactory<CadSolidThing> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(CadSolidThing thing) {
        // Each triangulated shape part becomes one triangle-list surface; empty parts are dropped.
        return Mesher.getTriangulation(thing.getCadShape())
                .map(triangles -> createSurfaceFrom(triangles, thing))
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    private static Optional<GLSurface> createSurfaceFrom(List<List<double[]>> triangles, CadSolidThing thing) {
        // No triangles means there is no surface to draw
        if( triangles.isEmpty()) return Optional.empty();

        // Triangles are flattened in order, so every three consecutive vertices form one triangle
        // for TRIANGLES mode.
        List<double[]> outerVerts = triangles.stream().flatMap(Collection::stream)
                .collect(Collectors.toList());

        GLSelectableSurface surface = new GLSelectableSurface(outerVerts, thing, Solid.EDGE_TYPE.SIDE,
                                                              Color.yellow, GLSurface.PolyType.TRIANGLES);
        return Optional.of(surface);
    }

    /** Supports pulling polyline wires out of an OccShape */
    @Override
    public Stream<GLSurface> regenerateWireSurfaces(CadSolidThing solid) {
        // Only OccShape exposes edges; other shapes get no wireframe.
        if( !(solid.getCadShape() instanceof OccShape)) { return Stream.empty(); }

        OccShape shape = (OccShape)solid.getCadShape();

        return shape.getEdges().stream()
                .map(Mesher::discretize)
                .map(ForeignCadThingSurfaceFactoryImp::createEdgeSurface)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    /** Formats the edgeVerts stream into something OpenGl comprehends as a line list */
    private static Optional<GLSurface> createEdgeSurface(Stream<double[]> edgeVerts) {

        // Convert stream to arrayList, appending a fixed normal (0, 0, 1) to each vertex
        List<double[]> verts = edgeVerts.map(v -> new double[] { v[0], v[1], v[2], 0.0, 0.0, 1.0 })
                                    .collect(Collectors.toCollection(ArrayList::new));

        // We need to duplicate every vertex except the first and last for lines mode.
        //  ----> A ____ B ____ C ----> 
        // Becomes
        //   A _ B, B _ C

        // We cannot render this wire with 1 or less vertices 
        if( verts.size() < 2 ) { return Optional.empty(); }

        // For A, B, C, D the output is A, B, B, C, C, D, which is three line pairs.
        List<double[]> lines = new ArrayList<>();

        // Add first line
        lines.add( verts.remove( 0 ));

        // Duplicate remaining verts, except the last one
        double[] lastLine = verts.remove( verts.size() - 1 );

        verts.forEach( v -> {
            lines.add( v );
            lines.add( v );
        });
        // add the previously removed Last Line
        lines.add( lastLine );

        // The surface has no owning thing, so these edge lines are not tied to a selectable solid.
        return Optional.of( new GLSelectableSurface( lines, null, Solid.EDGE_TYPE.SIDE,
                                                     Color.BLACK, GLSurface.PolyType.LINE ));
    }


    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(CadSolidThing solid, Matrix M) {
        // Foreign CAD things have no dynamic surfaces, so a fresh empty set is returned each call.
        return new HashSet<>();
    }

    @Override
    public CadShape getCadShape(CadSolidThing solid) {
        return solid.getCadShape();
    }
}
