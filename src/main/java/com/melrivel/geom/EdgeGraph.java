/*
 * Finds the boundary outline of a set of polygons. addEdges counts each edge, with an edge and its
 * reverse counted as one, and keeps those seen once as boundary edges. getLoops chains those edges
 * into Loop objects on demand, merging loops that a new edge joins and collapsing collinear runs.
 * Outer loops are those inside no other loop; inner loops are the rest. Derived lists are cached
 * and cleared whenever edges are added.
 */
package com.melrivel.geom;

import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.space.VecMath;
import com.melrivel.utils.ArrayHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class EdgeGraph {
    private List<Loop> loops = new ArrayList<>();
    private List<Loop> innerLoops;
    private List<Loop> outerLoops;
    private List<Edge> edges;
    private List<Edge> originalBoundaryEdges = new ArrayList<>();
    private List<Edge> boundaryEdges;
    private HashSet<Edge> uniqueEdges;

    public EdgeGraph() {
        edges = new ArrayList<>();
    }

    public Set<Edge> getAllUniquePolygonEdges() {
        return uniqueEdges;
    }
        
    /**
     * Counts only within the given collection. If triangles ABC and ABD yield AB, BC, CA and BA,
     * AD, DB, then AB and BA are equal and count 2, leaving BC, CA, AD and DB as boundary edges.
     * Boundary edges accumulate across calls, while uniqueEdges is replaced by this call's set.
     */
    public void addEdges(Collection<Edge> edges) {
        this.edges.addAll(edges);
        clearCache();

        Map<Edge, Long> edgeToCount =
            edges.stream()
                 .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

        // Edges shared by only one polygon lie on the boundary
        edgeToCount.entrySet()
                   .stream()
                   .filter(edgeCountEntry -> edgeCountEntry.getValue() == 1)
                   .map(Map.Entry::getKey)
                   .forEach(edge -> originalBoundaryEdges.add(edge));
        
        uniqueEdges = new HashSet<>(edgeToCount.keySet());
    }

    /**
     * Takes every polygon's edges through CSGInterop in one batch, so edges shared between the
     * surface's polygons count twice and drop out of the boundary.
     */
    public void addSurface(Surface surface) {
        addEdges(surface.getPolygons()
                        .stream()
                        .flatMap(CSGInterop::streamPolygonEdges)
                        .collect(Collectors.toList()));
    }

    /**
     * Offers the edge to every loop, and each loop that accepts it is changed in place inside the
     * filter.
     */
    private void addLoopEdge(List<Loop> loops, Edge edge) {
        if (null == edge)
            return;

        List<Loop> loopsAddedTo = loops.stream()
                                       .filter(loop -> loop.addEdge(edge))
                                       .collect(Collectors.toList());

        // No loop touches the edge, so the edge starts a new loop.
        if (loopsAddedTo.isEmpty()) {
            Loop newStartingLoop = new Loop();
            newStartingLoop.addEdge(edge);
            loops.add(newStartingLoop);
        } else if (loopsAddedTo.size() > 1) {
            // Steps by two; after a merge the same index is paired again with the next loop.
            for (int i = 0; i < (loopsAddedTo.size() - 1); i += 2) {
                // mergeWithAt tries to join the pair at the shared edge; on success the absorbed
                // loop is dropped from both lists.
                Loop mergedLoop = loopsAddedTo.get(i);
                Loop mergingLoop = loopsAddedTo.get(i + 1);

                if (mergedLoop.mergeWithAt(mergingLoop, edge)) {
                    loops.remove(mergingLoop);
                    loopsAddedTo.remove(mergingLoop);
                    i -= 2;
                }
            }
        }

        // Collinear edges are joined only once a single loop holds the edge.
        if (loopsAddedTo.size() == 1) {
            loopsAddedTo.get(0).reduce();
        }
    }

    public List<Edge> getBoundaryEdges() {
        if (null == boundaryEdges)
            boundaryEdges = getLoops().stream()
                                      .flatMap(Loop::streamEdges)
                                      .collect(Collectors.toList());
        return boundaryEdges;
    }

    public List<Edge> getOuterBoundaryEdges() {
        return getOuterLoops().stream()
                              .flatMap(Loop::streamEdges)
                              .collect(Collectors.toList());
    }

    public List<Edge> getInnerBoundaryEdges() {
        return getInnerLoops().stream()
                              .flatMap(Loop::streamEdges)
                              .collect(Collectors.toList());
    }

    public HashSet<Edge> getUniqueEdges() {
        return uniqueEdges;
    }

    public void reverse() {
        getLoops().forEach(Loop::reverse);
    }

    public boolean isEmpty() {
        if (getLoops().isEmpty()) return true;
        return getLoops().stream().allMatch(Loop::isEmpty);
    }

    /**
     * loops starts as an empty list, so before any addEdges call this returns it without
     * computing. clearCache nulls it, which forces a rebuild from all gathered boundary edges.
     */
    public List<Loop> getLoops() {
        if (null == loops)
            calculateLoops();
        
        return loops;
    }

    private void calculateLoops() {
        this.loops =  new ArrayList<>();
        this.originalBoundaryEdges.stream()
                                  .forEach(edge -> addLoopEdge(this.loops, edge));
    }

    public List<double[]> getVerts() {    
        return getLoops().stream()
                         .flatMap(Loop::streamVertices)
                         .collect(Collectors.toList());
    }

    public List<float[]> getVertsF() {    
        return getLoops().stream()
                         .flatMap(Loop::streamVertices)
                         .map(ArrayHelpers::asFloatArray)
                         .collect(Collectors.toList());
    }
    
    /**
     * Picks the vertex whose x and y lie closest to the origin, ignoring z, and on ties keeps the
     * first. Between (3,4,1) at distance 5 and (1,1,9) at about 1.41 it returns (1,1,9). With no
     * vertices it returns {0,0,0}.
     */
    public double[] getLowerLeft() {
        double[] lowerCorner = new double[3];
        double lastDist = Double.MAX_VALUE;

        for (double[] vert : getVerts()) {
            double vertDist = VecMath.distance(new double[] {vert[0], vert[1]}, new double[] {0.0, 0.0});
            if (vertDist < lastDist) {
                lastDist = vertDist;
                lowerCorner[0] = vert[0];
                lowerCorner[1] = vert[1];
                lowerCorner[2] = vert[2];
            }
        }
        return lowerCorner;
    }

    /**
     * Loops without a polygon form count as uncontained, so they land among the outer loops.
     */
    public List<Loop> getOuterLoops() {
        if (null == outerLoops)
            outerLoops = getLoops().stream()
                                   .filter(loop -> loop.notContained(getLoops()))
                                   .collect(Collectors.toList());

        return outerLoops;
    }

    public List<Loop> getInnerLoops() {
        if (null == innerLoops) {
            innerLoops = new ArrayList<>(getLoops());
            innerLoops.removeAll(getOuterLoops());
        }
        
        return innerLoops;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    /**
     * Loops come from the boundary edges gathered by addEdges, so replacing this list does not
     * change them.
     */
    public void setEdges(List<Edge> edges) {
        this.edges = edges;
    }

    private void clearCache() {
        loops = null;
        innerLoops = null;
        outerLoops = null;
        boundaryEdges = null;
    }
}
