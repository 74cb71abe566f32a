/*
 * Holds an ordered chain of edge copies in which each edge's point2 meets the next edge's point1.
 * addEdge attaches an edge at either end, reversing it when needed to keep that order. mergeWithAt
 * joins two chains that share an edge, and reduce fuses consecutive collinear edges. The chain's
 * corners form a jcsg polygon for containment tests, and that polygon and the closed flag stay
 * cached until mergeWithAt clears them.
 */
package com.melrivel.geom;

import com.melrivel.geom.jcsginterop.CSGInterop;

import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Loop {
    private List<Edge> edges;
    private Boolean closed;
    private Polygon polygonForm;

    private static enum ADDITION_TYPE { ADD, REPLACE, NONE}

    public Loop() {
        edges = new ArrayList<>();
    }

    public Loop(Loop other) {
        edges = other.edges.stream()
                           .map(Edge::copy)
                           .collect(Collectors.toCollection(ArrayList::new));
    }

    public Loop copy() {
        return new Loop(this);
    }

    /**
     * Null and zero-length edges are rejected. A copy is stored so that reversing it leaves the
     * caller's edge untouched, and the start is tried before the end.
     */
    public boolean addEdge(Edge edgeToAdd) {
        if (null == edgeToAdd)
            return false;
        
        if (!edgeToAdd.isValid())
            return false;

        edgeToAdd = edgeToAdd.copy();

        if (edges.isEmpty()) {
            edges.add(edgeToAdd);
            return true;
        }

        if (tryAddingEdgeToStart(edgeToAdd))
            return true;

        if (tryAddingEdgeToEnd(edgeToAdd))
            return true;

        return false;
    }

    /**
     * The loop begins at the start edge's point1. An edge B→A offered to a loop starting with B→C
     * is reversed to A→B and prepended, giving A→B, B→C.
     */
    private boolean tryAddingEdgeToStart(Edge edgeToAdd) {
        if (edgeToAdd.connected1To1(getStart()) && !edgeToAdd.connected2To1(getStart())) {
            edgeToAdd.reverse();
            edges.add(0, edgeToAdd);
            return true;
        } else if (edgeToAdd.connected2To1(getStart()) && !edgeToAdd.connected1To1(getStart())) {
            edges.add(0, edgeToAdd);
            return true;
        }

        return false;
    }

    /**
     * The loop ends at the end edge's point2. After B→C, an offered D→C is reversed to C→D and
     * appended, while C→D is appended as it is.
     */
    private boolean tryAddingEdgeToEnd(Edge edgeToAdd) {
        if (edgeToAdd.connected1To2(getEnd()) && !edgeToAdd.connected2To2(getEnd())) {
            edges.add(edgeToAdd);
            return true;
        } else if (edgeToAdd.connected2To2(getEnd()) && !edgeToAdd.connected1To2(getEnd())) {
            edgeToAdd.reverse();
            edges.add(edgeToAdd);
            return true;
        }
        return false;
    }

    /**
     * The edge must be in both loops, found by orientation-free equals; otherwise indexOf gives -1
     * and get throws. Working on copies leaves the argument loop untouched. For this loop [A→B,
     * B→C] and merging loop [B→C, C→D] at B→C, the edge is last here and first there, so C→D is
     * appended, giving A→B, B→C, C→D.
     */
    public boolean mergeWithAt(Loop mergingLoop, Edge edge) {
        mergingLoop = mergingLoop.copy();
        edge = edge.copy();
        
        int indexEdge = edges.indexOf(edge);
        int mergingLoopIndexEdge = mergingLoop.edges.indexOf(edge);
        int merginLoopSize = mergingLoop.edges.size();
        Edge mergingEdge = mergingLoop.edges.get(mergingLoopIndexEdge);
        Edge thisEdge = edges.get(indexEdge);

        // Flips the merging copy when its shared edge runs the other way, so both chains share one
        // direction.
        if (!mergingEdge.connected1To1(thisEdge))
            mergingLoop.reverse();

        mergingLoopIndexEdge = mergingLoop.edges.indexOf(edge);

        // Each branch adds the merging loop minus its copy of the shared edge, so that edge
        // appears once.
        if (startToEndMerge(indexEdge, mergingLoopIndexEdge, merginLoopSize)) {
            edges.addAll(0, mergingLoop.edges.subList(0, (merginLoopSize - 1)));
            clearCache();
            return true;
        } else if (endToStartMerge(indexEdge, mergingLoopIndexEdge)) {
            edges.addAll(mergingLoop.edges.subList(1, merginLoopSize));
            clearCache();
            return true;
        }
        
        return false;
    }

    private static boolean startToEndMerge(int indexOfEdgeInLoop, int mergingLoopIndexEdge, int merginLoopSize) {
        return (indexOfEdgeInLoop == 0) && (mergingLoopIndexEdge == (merginLoopSize - 1));
    }

    private boolean endToStartMerge(int indexOfEdgeInLoop, int mergingLoopIndexEdge) {
        return (indexOfEdgeInLoop == (edges.size() - 1)) && (mergingLoopIndexEdge == 0);
    }
    
    // Joins consecutive collinear edges into one
    public void reduce() {
        // Walks from the last index down, comparing each edge with the one before it. At index 0
        // it wraps to the last edge, so the seam of a closed loop is checked too. For A→B, B→C in
        // one direction, B→C is removed and A→B becomes A→C, taking over B→C's parents.
        int idx = edges.size();
        
        while (idx-- > 0) {
            Edge edge1 = edges.get(idx);

            int next = idx == 0 ? edges.size() - 1 : idx - 1; 
            Edge edge2 = edges.get(next);

            if (edge1.sameDirection(edge2) && edge1.connected1To2(edge2)) {
                edge2.setPoint2(edge1.getPoint2());
                edge2.addAllParent(edge1.getParents());
                edges.remove(idx);
            }
        }
    }

    /**
     * Reversing both the order and each edge keeps point2 of every edge meeting point1 of the
     * next.
     */
    public void reverse() {
        Collections.reverse(edges);
        edges.forEach(Edge::reverse);
    }

    public boolean isEmpty() {
        return edges.isEmpty();
    }

    public int size() {
        return edges.size();
    }

    public Stream<Edge> streamEdges() {
        return edges.stream();
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public Stream<double[]> streamVertices() {
        return streamEdges().flatMap(Edge::streamVertices);
    }

    public List<double[]> getVertices() {
        return streamVertices().collect(Collectors.toList());
    }

    /**
     * Gives one vertex per edge, its point1 with normal1, so a closed chain lists each corner once
     * and in order.
     */
    public Stream<double[]> streamUniqueOrderedVertices() {
        return streamEdges().map(Edge::getVertex1);
    }

    public List<double[]> getUniqueOrderedVertices() {
        return streamUniqueOrderedVertices().collect(Collectors.toList());
    }

    public boolean contains(Loop loop) {
        if (loop == this)
            return true;

        Polygon poly = this.getPolygonForm();
        Polygon otherPoly = loop.getPolygonForm();

        if (null == poly || null == otherPoly)
            return false;

        return poly.contains(otherPoly);
    }

    /**
     * True when every vertex of every polygon in the second set lies in some polygon of the first;
     * noneMatch of a negation acts as allMatch.
     */
    public boolean contains(List<Polygon> concavPolygonSet1, List<Polygon> concavePolygonSet2) {
        return concavePolygonSet2.stream()
                                 .noneMatch(polygon2 -> !contains(concavPolygonSet1, polygon2));
    }

    public boolean contains(List<Polygon> concavePolySet, Polygon poly) {
        return poly.vertices
                   .stream()
                   .noneMatch(vert -> !contains(concavePolySet, vert.pos));
    }

    public boolean contains(List<Polygon> concavePolySet, Vector3d point) {
        return concavePolySet.stream()
                             .anyMatch(polygon -> polygon.contains(point));
    }

    public boolean contains(List<Loop> loops) {
        return loops.stream().allMatch(this::contains);
    }

    public boolean notContained(List<Loop> loops) {
        return loops.stream().allMatch(this::notContained);
    }

    public boolean notContained(Loop loop) {
        if (loop == this)
            return true;
            
        Polygon poly = this.getPolygonForm();
        Polygon otherPoly = loop.getPolygonForm();

        if (null == poly || null == otherPoly)
            return true;

        return !(otherPoly.contains(poly));
    }

    /**
     * Needs at least three edges; below that it stays null and is retried on each call.
     */
    public Polygon getPolygonForm() {
        if (null == polygonForm) {
            List<double[]> verts = getUniqueOrderedVertices();
    
            if (verts.size() >= 3)
                polygonForm = Polygon.fromPoints(CSGInterop.convertVertsToVectors(verts));
        }

        return polygonForm;
    }

    public Edge getStart() {
        if (edges.isEmpty())
            return null;

        return edges.get(0);
    }

    public Edge getEnd() {
        if (edges.isEmpty())
            return null;

        return edges.get(edges.size() - 1);
    }

    public boolean isClosed() {
        if (edges.isEmpty())
            return false;

        if (null == closed)
            closed = getEnd().connected2To1(getStart()) || getEnd().connected1To2(getStart());
        
        return closed;
    }

    private void clearCache() {
        polygonForm = null;
        closed = null;
    }
}
