package com.melrivel.occjava;

import com.melrivel.occjava.model.OccExplorer;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.GeomAdaptor_Curve;
import org.welvalix.opencascade.jni.Geom_Curve;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Vertex;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class ShapeGraph {
    
    public enum EDGE_CONCAVITY {
        TANGENT,
        CONVEX,
        CONCAVE
    };
    
    // maintaining direct inclusion edges graphs of faces and wires and
    // exposing streams on generated collections of these
    private final HashMap<TopoDS_Edge, HashSet<TopoDS_Face>> edgeToParentFacesMap = new HashMap<>();
    private final HashMap<TopoDS_Face, LinkedHashSet<TopoDS_Edge>> faceToChildEdgesMap = new HashMap<>();
    private final HashMap<TopoDS_Face, List<TopoDS_Wire>> faceToWiresMap = new HashMap<>();
    private final HashMap<TopoDS_Wire, List<TopoDS_Edge>> wireToEdgesMap = new HashMap<>();
    
    /**
     * Walks the shape depth-first in the order OccExplorer yields; each edge is filed under the
     * most recently seen face, so an edge that comes before any face is filed under a null key.
     */
    public ShapeGraph(TopoDS_Shape shape) {
        TopoDS_Shape parentFace = null;
        for (TopoDS_Shape childShape : OccExplorer.getShapesIn(shape)) {
            if (childShape instanceof TopoDS_Edge) {
                TopoDS_Edge childEdge = (TopoDS_Edge) childShape;
                HashSet<TopoDS_Face> parentFaces = edgeToParentFacesMap.get(childEdge);
                if (null == parentFaces) {
                    parentFaces = new HashSet<>();
                    edgeToParentFacesMap.put(childEdge, parentFaces);
                }
                // The same edge reached from two faces lands in one set, which is how edges shared
                // between faces gain more than one parent.
                TopoDS_Face hashedParentFace = (TopoDS_Face) parentFace;
                parentFaces.add(hashedParentFace);
                LinkedHashSet<TopoDS_Edge> childEdges = faceToChildEdgesMap.get(hashedParentFace);
                if (null == childEdges) {
                    childEdges = new LinkedHashSet<>();
                    faceToChildEdgesMap.put(hashedParentFace, childEdges);
                }
                childEdges.add(childEdge);
            } else if (childShape instanceof TopoDS_Face) {
                parentFace = (TopoDS_Face) childShape;
            }
        }
    }
    
    public List<TopoDS_Edge> getEdges(TopoDS_Wire wire) {
        List<TopoDS_Edge> edges = wireToEdgesMap.get(wire);
        // Unlike getWires, the result here is not put back into the map, so wireToEdgesMap stays
        // empty and every call walks the wire again.
        if (null == edges) {
            edges = OccExplorer.getShapesInOneLevel(wire, TopoDS_Edge.class);
        }
        return edges;
    }
    
    public List<TopoDS_Wire> getWires(TopoDS_Face face) {
        List<TopoDS_Wire> wires = faceToWiresMap.get(face);
        if (null == wires) {
            wires = OccExplorer.getShapesInOneLevel(face, TopoDS_Wire.class);
            // Cached per face; the returned list is the cached one, so callers that modify it
            // change later results.
            faceToWiresMap.put(face, wires);
        }
        return wires;
    }    
    
    public TopoDS_Wire getOuterWire(TopoDS_Face face) {
        return BRepTools.outerWire(face);
    }
    
    public List<TopoDS_Wire> getInnerWires(TopoDS_Face face) {
        // Copied before removing so the cached wire list keeps its outer wire.
        List<TopoDS_Wire> innerWires = new ArrayList<>(getWires(face));
        innerWires.remove(getOuterWire(face));
        return innerWires;
    }
    
    public HashSet<TopoDS_Edge> getOuterEdges(TopoDS_Face face) {
        HashSet<TopoDS_Edge> outerEdges = new HashSet<>();
        outerEdges.addAll(getEdges(getOuterWire(face)));
        return outerEdges;
    }
    
    public HashSet<TopoDS_Edge> getInnerEdges(TopoDS_Face face) {
        HashSet<TopoDS_Edge> innerEdges = new HashSet<>();
        List<TopoDS_Wire> wires = getInnerWires(face);
        for (int i = 0; i < wires.size(); i++) {
            innerEdges.addAll(getEdges(wires.get(i)));
        }
        return innerEdges;
    }
    
    public Set<TopoDS_Face> getFaces() {
        // Live key set of the map; faces with no edges never appear here.
        return faceToChildEdgesMap.keySet();
    }
    
    public Set<TopoDS_Edge> getEdges() {
        return edgeToParentFacesMap.keySet();
    }
    
    public LinkedHashSet<TopoDS_Edge> getChildEdges(TopoDS_Face face) {
        // Returns null for a face not seen by the constructor, and callers below then throw.
        return faceToChildEdgesMap.get(face);
    }
    
    public TopoDS_Edge getSharedEdge(TopoDS_Face face1, TopoDS_Face face2) {
        HashSet<TopoDS_Edge> edges1 = getChildEdges(face1);
        HashSet<TopoDS_Edge> edges2 = getChildEdges(face2);
        // Nested scan costs the size of one set times the other; returns the first match in
        // face1's insertion order, or null when the faces share nothing.
        for (TopoDS_Edge edge1 : edges1) {
            for (TopoDS_Edge edge2 : edges2) {
                if (edge1.equals(edge2)) {
                    return edge1;
                }
            }
        }
        return null;
    }
    
    public HashSet<TopoDS_Face> getParentFaces(TopoDS_Edge edge) {
        return edgeToParentFacesMap.get(edge);
    }
    
    public Stream<TopoDS_Face> streamAdjacentFaces(TopoDS_Face face) {
        // The input face is kept, since each of its edges lists it as a parent.
        return getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .distinct();
    }
    
    public HashSet<TopoDS_Face> getAdjacentFaces(TopoDS_Face face) {
        return getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face.equals(adjacentFace))
                .collect(Collectors.toCollection(HashSet::new));
    }
    
    /**
     * Counts once per shared edge, not per distinct face: two faces sharing two edges count as 2.
     */
    public int addAdjacentFaceCount(TopoDS_Face face) {
        return (int) getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face.equals(adjacentFace))
                .count();
    }
    
    public boolean connected(TopoDS_Face face1, TopoDS_Face face2) {
        return getChildEdges(face1).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face1.equals(adjacentFace))
                .anyMatch( adjacentFace -> adjacentFace.equals(face2));
    }
    
    /**
     * Faces adjacent to both inputs; either input itself counts if it is adjacent to the other.
     */
    public HashSet<TopoDS_Face> getSharedFaces(TopoDS_Face face1, TopoDS_Face face2) {
        HashSet<TopoDS_Face> adjacentFaces1 = getAdjacentFaces(face1);
        HashSet<TopoDS_Face> adjacentFaces2 = getAdjacentFaces(face2);
        HashSet<TopoDS_Face> sharedFaces = new HashSet<>();
        for (TopoDS_Face face : adjacentFaces2) {
            if (adjacentFaces1.contains(face)) {
                sharedFaces.add(face);
            }
        }
        return sharedFaces;
    }
    
    public EDGE_CONCAVITY getEdgeConcavity(TopoDS_Edge edge, TopoDS_Face baseFace, TopoDS_Wire parentWire) {
        EDGE_CONCAVITY result;
        HashSet<TopoDS_Face> parentFaces = getParentFaces(edge);
        // An edge with zero or one parent face has no second face to compare, so it is reported as
        // TANGENT.
        if (parentFaces.size() <= 1) {
            result = EDGE_CONCAVITY.TANGENT;
        } else {
            // Direction is taken at parameter 0.0, which may lie outside the edge's own range; the
            // normals are taken at the edge's first vertex.
            double[] curveDir = getEdgeDirection(edge, 0.0, parentWire);
            TopoDS_Vertex v0 = (TopoDS_Vertex) OccExplorer.getShapesInOneLevel(edge, TopoDS_Vertex.class).get(0);
            double[] pointOnEdge = BRep_Tool.pnt(v0);
            double[] normal1 = OccInterop.faceNormalAt(baseFace, pointOnEdge);
            // Only one other face is used, even when the edge has three or more parents.
            TopoDS_Face face2 = parentFaces.stream().filter(face -> !face.equals(baseFace)).findAny().get();
            double[] normal2 = OccInterop.faceNormalAt(face2, pointOnEdge);
            double[] n1xn2 = VecMath.cross(normal1, normal2);
            // Parallel normals mean the faces meet smoothly; otherwise n1 x n2 pointing along the
            // edge (within 0.1) marks CONVEX.
            if (VecMath.isZeroVector(n1xn2, Constants.eps)) {
                result = EDGE_CONCAVITY.TANGENT;
            } else if(VecMath.eq(n1xn2, curveDir,0.1)) {
                result = EDGE_CONCAVITY.CONVEX;
            } else {
                result = EDGE_CONCAVITY.CONCAVE;
            }
        }
        return result;
    }
    
    public double[] getEdgeDirection(TopoDS_Edge edge, double U, TopoDS_Wire parentWire) {
        double[] curveRange = new double[2];
        // BRep_Tool.curve fills curveRange with the edge's first and last parameters.
        Geom_Curve curve = BRep_Tool.curve(edge, curveRange);
        GeomAdaptor_Curve aCurve = 
                new GeomAdaptor_Curve(curve, curveRange[0],curveRange[1]);
        double[] edgeDir = aCurve.DN(U, 1);
        // A reversed edge runs its curve backwards, so the tangent is flipped to follow the edge
        // as used.
        if (edge.orientation() == TopAbs_Orientation.REVERSED) {
            edgeDir = VecMath.scale(edgeDir, -1.0);
        }
        return VecMath.normalize(edgeDir);
    }
    
    public TopoDS_Edge getOppositeEdge(TopoDS_Edge edge, TopoDS_Wire parentWire) {
        TopoDS_Edge oppositeEdge = null;
        // Looks for the first edge in the wire whose start tangent is exactly opposite this
        // edge's; null if none.
        double[] edgeDir = VecMath.scale(getEdgeDirection(edge, 0.0, parentWire), -1.0);
        for (TopoDS_Edge e : getEdges(parentWire)) {
            if (VecMath.eq(getEdgeDirection(e, 0.0, parentWire), edgeDir, Constants.eps)) {
                oppositeEdge = e;
                break;
            }            
        }
        return oppositeEdge;
    }
    
    /**
     * Same test as getEdgeConcavity but with normals at each face's center and a tighter eps, and
     * the two faces are whichever the HashSet iterator gives first, so the sign test depends on
     * that order.
     */
    public EDGE_CONCAVITY getFaceConcavity(TopoDS_Edge edge) {
        EDGE_CONCAVITY result;
        HashSet<TopoDS_Face> parentFaces = getParentFaces(edge);
        if (parentFaces.size() <= 1) {
            result = EDGE_CONCAVITY.TANGENT;
        } else {
            TopoDS_Edge topoEdge = (TopoDS_Edge) edge;
            double[] curveRange = new double[2];
            Geom_Curve curve = BRep_Tool.curve(topoEdge, curveRange);
            GeomAdaptor_Curve aCurve = 
                    new GeomAdaptor_Curve(curve, curveRange[0],curveRange[1]);
            double[] curveDir = aCurve.DN(0.0, 1);
            if (topoEdge.orientation() == TopAbs_Orientation.REVERSED) {
                curveDir = VecMath.scale(curveDir, -1.0);
            }
            Iterator<TopoDS_Face> parentFaceIterator = parentFaces.iterator();
            TopoDS_Face face1 = (TopoDS_Face) parentFaceIterator.next();
            double[] normal1 = OccInterop.centerFaceNormal(face1);
            TopoDS_Face face2 = (TopoDS_Face) parentFaceIterator.next();
            double[] normal2 = OccInterop.centerFaceNormal(face2);
            double[] n1xn2 = VecMath.cross(normal1, normal2);
            if (VecMath.isZeroVector(n1xn2, Constants.eps)) {
                result = EDGE_CONCAVITY.TANGENT;
            } else if(VecMath.eq(n1xn2, curveDir, Constants.eps)) {
                result = EDGE_CONCAVITY.CONVEX;
            } else {
                result = EDGE_CONCAVITY.CONCAVE;
            }
            
        }        
        return result;
    }
}
