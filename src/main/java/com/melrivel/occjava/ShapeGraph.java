/*
 * Builds a face-to-edge adjacency index over a CAD shape once, in the constructor, and answers
 * topology and geometry queries from it. The constructor walks each face's edges and records the
 * link in both directions. Neighbour, shared-face and parallel-face searches then step from a face
 * to its child edges and on to their parent faces, so they only see faces that touch through a
 * common edge. Concavity queries add surface normals and edge tangents: the cross product of the
 * two faces' normals is compared with the edge's oriented direction. Wire lookups ask the face or
 * wire objects themselves, and getWires caches one list per face.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadWire;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopAbs_Orientation;

public class ShapeGraph {
    
    /**
     * Result of getEdgeConcavity and getFaceConcavity. TANGENT covers both faces meeting smoothly
     * (parallel normals) and an edge with fewer than two parent faces.
     */
    public enum EDGE_CONCAVITY {
        TANGENT,
        CONVEX,
        CONCAVE
    };
    
    // maintaining direct inclusion edges graphs of faces and wires and
    // exposing streams on generated collections of these
    private final HashMap<CadEdge, HashSet<CadFace>> edgeToParentFacesMap = new HashMap<>();
    /**
     * Its keys are the faces getFaces returns, so a face with no edges never appears. Each face's
     * edges keep the order in which the face yielded them.
     */
    private final HashMap<CadFace, LinkedHashSet<CadEdge>> faceToChildEdgesMap = new HashMap<>();
    /**
     * Filled lazily by getWires. Each call for a face returns the same cached list, so a caller
     * that changes it changes later results.
     */
    private final HashMap<CadFace, List<CadWire>> faceToWiresMap = new HashMap<>();
    /**
     * getEdges(wire) reads this map before falling back to the wire's own edges.
     */
    private final HashMap<CadWire, LinkedHashSet<CadEdge>> wireToEdgesMap = new HashMap<>();
    
    /**
     * Walks the faces of the shape and files each face's edges under it.
     */
    public ShapeGraph(CadShape shape) {
        for (CadFace parentFace : shape.getFaces()) {
            for (CadEdge childEdge : parentFace.getEdges()) {
                // The per-edge sets are LinkedHashSets, so a shared edge lists its faces in the
                // order shape.getFaces() visited them. getFaceConcavity relies on that order. An
                // edge met twice on one face, such as a seam, still files that face only once.
                HashSet<CadFace> parentFaces = edgeToParentFacesMap.get(childEdge);
                if (null == parentFaces) {
                    parentFaces = new LinkedHashSet<>();
                    edgeToParentFacesMap.put(childEdge, parentFaces);
                }
                parentFaces.add(parentFace);
                LinkedHashSet<CadEdge> childEdges = faceToChildEdgesMap.get(parentFace);
                if (null == childEdges) {
                    childEdges = new LinkedHashSet<>();
                    faceToChildEdgesMap.put(parentFace, childEdges);
                }
                childEdges.add(childEdge);
            }
        }
    }
    
    /**
     * Returns the mapped set when there is one, otherwise the wire's own edge set. The fallback
     * result is not stored in the map.
     */
    public LinkedHashSet<CadEdge> getEdges(CadWire wire) {
        LinkedHashSet<CadEdge> edges = wireToEdgesMap.get(wire);
        if (null == edges) {
            edges = wire.getEdges();
        }
        return edges;
    }
    
    public List<CadWire> getWires(CadFace face) {
        List<CadWire> wires = faceToWiresMap.get(face);
        if (null == wires) {
            wires = new ArrayList<>(face.getWires());
            faceToWiresMap.put(face, wires);
        }
        return wires;
    }    
    
    public CadWire outerWire(CadFace face) {
        return face.outerWire();
    }
    
    public HashSet<CadWire> innerWires(CadFace face) {
        return face.innerWires();
    }
    
    /**
     * Copies the outer wire's edges into a fresh set, so callers can modify the result without
     * touching the wire; the wire's edge order is not kept.
     */
    public HashSet<CadEdge> getOuterEdges(CadFace face) {
        HashSet<CadEdge> outerEdges = new HashSet<>();
        outerEdges.addAll(getEdges(outerWire(face)));
        return outerEdges;
    }
    
    /**
     * Union of the edges of all inner wires. An edge appearing in two inner wires is kept once.
     */
    public HashSet<CadEdge> getInnerEdges(CadFace face) {
        HashSet<CadEdge> innerEdges = new HashSet<>();
        for (CadWire wire : innerWires(face)) {
            innerEdges.addAll(getEdges(wire));
        }
        return innerEdges;
    }
    
    /**
     * Returns the map's live key view, not a copy, so removing from it removes faces from the
     * index.
     */
    public Set<CadFace> getFaces() {
        return faceToChildEdgesMap.keySet();
    }
    
    public Set<CadEdge> getEdges() {
        return edgeToParentFacesMap.keySet();
    }
    
    /**
     * Gives null for a face that was not part of the shape passed to the constructor.
     */
    public LinkedHashSet<CadEdge> getChildEdges(CadFace face) {
        return faceToChildEdgesMap.get(face);
    }
    
    /**
     * Returns the first edge, in face1's edge order, that face2 also owns; null if they share
     * none. With several shared edges only that first one is reported.
     */
    public CadEdge getSharedEdge(CadFace face1, CadFace face2) {
        HashSet<CadEdge> edges1 = getChildEdges(face1);
        HashSet<CadEdge> edges2 = getChildEdges(face2);
        for (CadEdge edge1 : edges1) {
            for (CadEdge edge2 : edges2) {
                if (edge1.equals(edge2)) {
                    return edge1;
                }
            }
        }
        return null;
    }
    
    public HashSet<CadFace> getParentFaces(CadEdge edge) {
        return edgeToParentFacesMap.get(edge);
    }
    
    /**
     * Unlike getAdjacentFaces, this does not filter out the face itself, so it is included
     * whenever it has an edge.
     */
    public Stream<CadFace> streamAdjacentFaces(CadFace face) {
        return getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .distinct();
    }
    
    public HashSet<CadFace> getAdjacentFaces(CadFace face) {
        return getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face.equals(adjacentFace))
                .collect(Collectors.toCollection(HashSet::new));
    }
    
    /**
     * Counts face-edge links without removing duplicates. For example, a neighbour sharing two
     * edges plus another sharing one gives 3, while getAdjacentFaces would hold 2 faces.
     */
    public int addAdjacentFaceCount(CadFace face) {
        return (int) getChildEdges(face).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face.equals(adjacentFace))
                .count();
    }
    
    /**
     * True when some edge of face1 is also an edge of face2. connected(f, f) is false because the
     * face itself is filtered out first.
     */
    public boolean connected(CadFace face1, CadFace face2) {
        return getChildEdges(face1).stream()
                .flatMap( edge -> getParentFaces(edge).stream())
                .filter( adjacentFace -> !face1.equals(adjacentFace))
                .anyMatch( adjacentFace -> adjacentFace.equals(face2));
    }
    
    /**
     * Faces adjacent to both inputs, such as the common side faces of two opposite plate skins.
     */
    public HashSet<CadFace> getSharedFaces(CadFace face1, CadFace face2) {
        HashSet<CadFace> adjacentFaces1 = getAdjacentFaces(face1);
        HashSet<CadFace> adjacentFaces2 = getAdjacentFaces(face2);
        HashSet<CadFace> sharedFaces = new HashSet<>();
        for (CadFace face : adjacentFaces2) {
            if (adjacentFaces1.contains(face)) {
                sharedFaces.add(face);
            }
        }
        return sharedFaces;
    }
    
    /**
     * The faces other than the base that the edges belong to.
     */
    public HashSet<CadFace> getSideFaces(Collection<CadEdge> edges, CadFace baseFace) {
        // The set removes duplicates where several edges belong to one side face.
        return edges.stream().flatMap(edge -> getParentFaces(edge).stream()).filter(face -> !face.equals(baseFace))
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Looks two steps away for a face not yet used whose normal, turned to face the same way, is
     * the face's own, and which shares at least two neighbour faces with it; null if none.
     */
    public CadFace findParallelFace(CadFace face, Set<CadFace> usedFaces) {
        // A planar face needs a planar candidate, a cylindrical face a cylindrical one.
        boolean isPlanar = face.getGeomSurface().isPlanar();
        // A face that is both planar and cylindrical is held to the cylindrical rule only, because
        // the planar check below requires !isCylindrical.
        boolean isCylindrical = face.getGeomSurface().isCylindrical();
        double[] normal = face.getNormalAt(0.0, 0.0);
        for (CadFace adjacentFace : getAdjacentFaces(face)) {
            // Neighbours of a neighbour include the face itself, so it is skipped at the next
            // check.
            for (CadFace potentialParallelFace : getAdjacentFaces(adjacentFace)) {
                if (potentialParallelFace.equals(face) || usedFaces.contains(potentialParallelFace)) {
                    continue;
                }
                if ((isPlanar && !isCylindrical && !potentialParallelFace.getGeomSurface().isPlanar())
                        || (isCylindrical && !potentialParallelFace.getGeomSurface().isCylindrical())) {
                    continue;
                }
                double[] potentialNormal = potentialParallelFace.getGeomSurface().normal(0.0, 0.0);
                // The candidate's surface normal is flipped unless the face is reversed, so two
                // opposite skins of a plate give equal vectors.
                if (potentialParallelFace.orientation() != TopAbs_Orientation.REVERSED) {
                    potentialNormal = VecMath.scale(potentialNormal, -1.0);
                }
                // The shared-neighbour count of at least 2 rejects faces whose normals match by
                // chance but which are joined through only one side face.
                if (VecMath.eq(normal, potentialNormal) && getSharedFaces(face, potentialParallelFace).size() >= 2) {
                    return potentialParallelFace;
                }
            }
        }
        return null;
    }

    /**
     * The nearest other planar face parallel to the given one that the point, moved along the
     * normal, lands on; null if none.
     */
    public CadFace findParallelFace(CadFace face, CadPnt point) {
        double[] normal = face.getNormalAtCenter();
        CadFace nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (CadFace other : getFaces()) {
            // A near-zero cross product of the center normals accepts both same-facing and
            // opposite-facing planes as parallel.
            if (other.equals(face) || !other.getGeomSurface().isPlanar()
                    || !VecMath.isZeroVector(VecMath.cross(normal, other.getNormalAtCenter()), Constants.eps)) {
                continue;
            }
            CadPnt onOther = other.getGeomSurface().nearestPoint(point);
            double distance = VecMath.distance(point.getArray(), onOther.getArray());
            // isPointOn keeps only hits inside the face's own boundary, not just on its infinite
            // plane. distance > eps drops a face the point already lies on, such as a coplanar
            // face.
            if (other.isPointOn(onOther) && distance > Constants.eps && distance < nearestDistance) {
                nearest = other;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
    
    public EDGE_CONCAVITY getEdgeConcavity(CadEdge edge, CadFace baseFace) {
        EDGE_CONCAVITY result;
        HashSet<CadFace> parentFaces = getParentFaces(edge);
        // An edge with one parent face, as on an open shell, has no second face to compare, so it
        // is reported as TANGENT.
        if (parentFaces.size() <= 1) {
            result = EDGE_CONCAVITY.TANGENT;
        } else {
            double[] curveDir = getEdgeDirection(edge, 0.0);
            double[] pointOnEdge = edge.firstVert().pnt().getArray();
            double[] normal1 = baseFace.getNormalAt(pointOnEdge);
            // Takes a parent face other than baseFace. With more than two parents, only the one
            // found is used.
            CadFace face2 = parentFaces.stream().filter(face -> !face.equals(baseFace)).findAny().get();
            double[] normal2 = face2.getNormalAt(pointOnEdge);
            double[] n1xn2 = VecMath.cross(normal1, normal2);
            if (VecMath.isZeroVector(n1xn2, Constants.eps)) {
                result = EDGE_CONCAVITY.TANGENT;
            } else if(VecMath.eq(VecMath.normalize(n1xn2), curveDir,0.1)) {
                result = EDGE_CONCAVITY.CONVEX;
            } else {
                result = EDGE_CONCAVITY.CONCAVE;
            }
        }
        return result;
    }
    
    public double[] getEdgeDirection(CadEdge edge, double U) {
        // First derivative of the edge curve at parameter U. It is flipped for a REVERSED edge, so
        // the result follows the edge's use in its wire, then normalized.
        double[] edgeDir = edge.derivative3dN(U, 1);
        if (edge.orientation() == TopAbs_Orientation.REVERSED) {
            edgeDir = VecMath.scale(edgeDir, -1.0);
        }
        return VecMath.normalize(edgeDir);
    }
    
    /**
     * Looks in the wire for the first edge whose direction at parameter 0 is the reverse of the
     * given edge's; null if none. For example, in a consistently oriented rectangle this is the
     * edge across. Curved edges are compared only at that one parameter.
     */
    public CadEdge getOppositeEdge(CadEdge edge, CadWire parentWire) {
        CadEdge oppositeEdge = null;
        double[] edgeDir = VecMath.scale(getEdgeDirection(edge, 0.0), -1.0);
        for (CadEdge e : getEdges(parentWire)) {
            if (VecMath.eq(getEdgeDirection(e, 0.0), edgeDir, Constants.eps)) {
                oppositeEdge = e;
                break;
            }            
        }
        return oppositeEdge;
    }
    
    /**
     * Same test as getEdgeConcavity but with normals at each face's center and a tighter eps, and
     * the first face is the one the edge was first filed under, so the sign test follows that
     * face's use of the edge.
     */
    public EDGE_CONCAVITY getFaceConcavity(CadEdge edge) {
        EDGE_CONCAVITY result;
        HashSet<CadFace> parentFaces = getParentFaces(edge);
        if (parentFaces.size() <= 1) {
            result = EDGE_CONCAVITY.TANGENT;
        } else {
            // Normalizing before the flip gives the same unit vector as getEdgeDirection at
            // parameter 0.
            double[] curveDir = VecMath.normalize(edge.derivative3dN(0.0, 1));
            if (edge.orientation() == TopAbs_Orientation.REVERSED) {
                curveDir = VecMath.scale(curveDir, -1.0);
            }
            // Only the first two parent faces are used; any further faces on a non-manifold edge
            // are ignored.
            Iterator<CadFace> parentFaceIterator = parentFaces.iterator();
            CadFace face1 = parentFaceIterator.next();
            double[] normal1 = face1.getNormalAtCenter();
            CadFace face2 = parentFaceIterator.next();
            double[] normal2 = face2.getNormalAtCenter();
            double[] n1xn2 = VecMath.cross(normal1, normal2);
            if (VecMath.isZeroVector(n1xn2, Constants.eps)) {
                result = EDGE_CONCAVITY.TANGENT;
            } else if(VecMath.eq(VecMath.normalize(n1xn2), curveDir, Constants.eps)) {
                result = EDGE_CONCAVITY.CONVEX;
            } else {
                result = EDGE_CONCAVITY.CONCAVE;
            }
            
        }        
        return result;
    }
}
