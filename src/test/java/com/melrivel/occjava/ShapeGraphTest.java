/*
 * Builds three OpenCascade faces from circle edges, sews them into one shell and checks the
 * ShapeGraph made from it: face count, shared edges, adjacency, direct connection and faces common
 * to two others. Each test builds a fresh graph from the same instance fields. Expected faces and
 * edges are made by wrapping the raw shapes with OccShapeFactory, so the checks need those
 * wrappers to compare equal to the ones the graph holds.
 */
package com.melrivel.occjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.occjava.model.OccShapeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeEdge;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRepBuilderAPI_Sewing;
import org.welvalix.opencascade.jni.GP_Circ;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Wire;

/**
 * The face and edge graph that feature recognition walks, built on a shell of three faces in a
 * row: A and B share one edge, B and C share two.
 */
class ShapeGraphTest {

    /**
     * Every call gives the same circle, so two faces share an edge only when they are built on the
     * same edge object.
     */
    private static TopoDS_Edge edge() {
        return (TopoDS_Edge) new BRepBuilderAPI_MakeEdge(new GP_Circ(new double[]{0, 0, 0, 0, 0, 1}, 1)).shape();
    }

    /**
     * Joins the given edges into one wire and makes a face bounded by that wire.
     */
    private static TopoDS_Face face(TopoDS_Edge... edges) {
        BRepBuilderAPI_MakeWire wire = new BRepBuilderAPI_MakeWire();
        for (TopoDS_Edge e : edges) {
            wire.add(e);
        }
        return (TopoDS_Face) new BRepBuilderAPI_MakeFace((TopoDS_Wire) wire.shape()).shape();
    }

    /**
     * These edges are kept in fields so that two faces can be built on the same object; they are
     * the edges the faces have in common.
     */
    private final TopoDS_Edge ab = edge();
    private final TopoDS_Edge bc1 = edge();
    private final TopoDS_Edge bc2 = edge();
    /**
     * A and C each get one extra edge of their own, so C touches only B.
     */
    private final TopoDS_Face a = face(edge(), ab);
    private final TopoDS_Face b = face(ab, bc1, bc2);
    private final TopoDS_Face c = face(bc1, bc2, edge());

    private ShapeGraph graph() {
        BRepBuilderAPI_Sewing sewing = new BRepBuilderAPI_Sewing();
        sewing.add(a);
        sewing.add(b);
        sewing.add(c);
        // The sewed result is wrapped and used as the shell the graph is built on.
        CadShape shell = OccShapeFactory.newShape(sewing.sewedShape());
        return new ShapeGraph(shell);
    }

    private static CadFace cad(TopoDS_Face face) {
        return (CadFace) OccShapeFactory.newShape(face);
    }

    @Test
    void facesAreJoinedThroughTheirSharedEdges() {
        ShapeGraph graph = graph();
        assertEquals(3, graph.getFaces().size());
        assertEquals(OccShapeFactory.newShape(ab), graph.getSharedEdge(cad(a), cad(b)));
        // A and C have no common edge, and the result is null rather than an empty value.
        assertNull(graph.getSharedEdge(cad(a), cad(c)));
        assertEquals(Set.of(cad(a), cad(c)), graph.getAdjacentFaces(cad(b)));
        assertTrue(graph.connected(cad(a), cad(b)));
        // A and C are both next to B, yet this is false, so connected reports only a direct shared
        // edge and not a path through B.
        assertFalse(graph.connected(cad(a), cad(c)));
        // B is the face next to both A and C.
        assertEquals(Set.of(cad(b)), graph.getSharedFaces(cad(a), cad(c)));
    }

    @Test
    void adjacentFacesCountOncePerSharedEdgeAndSideFacesLeaveTheBaseOut() {
        ShapeGraph graph = graph();
        // Three, not two: A counts once, through ab, and C counts twice, through bc1 and bc2.
        assertEquals(3, graph.addAdjacentFaceCount(cad(b)));
        // bc1 bounds both B and C.
        assertEquals(2, graph.getParentFaces((CadEdge) OccShapeFactory.newShape(bc1)).size());
        List<CadEdge> edgesOfB = new ArrayList<>(graph.getChildEdges(cad(b)));
        // These are the faces on the far side of B's own edges, with B itself left out.
        assertEquals(Set.of(cad(a), cad(c)), graph.getSideFaces(edgesOfB, cad(b)));
    }
}
