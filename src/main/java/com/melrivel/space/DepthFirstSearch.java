package com.melrivel.space;

import com.melrivel.graphtheory.Graph;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;
import java.util.Stack;

/**
 * Depth-first search over graph edges that looks for a path leading back to the source.
 */
public class DepthFirstSearch {

    private boolean[] marked;    // marked[w] = has edge w been visited?
    private int[] edgeTo;        // edgeTo[w] = vertex edge w was reached from
    private final int s;         // source
    private List<PathSegmentAbsolute> edges;
    private Stack<Integer> path;
    private boolean loopFound;

    /**
     * Prepares a loop search starting from the source {@code s} in graph
     * {@code G}.
     *
     * @param G the graph
     * @param s the source
     * @param path - the current path to the loop length.
     */
    public DepthFirstSearch(Graph G, int s, Stack<Integer> path) {
        // Both arrays are indexed by edge, not by vertex.
        marked = new boolean[G.getEdges().size()];
        edgeTo = new int[G.getEdges().size()];
        this.s = s;
        this.path = path;
        edges = G.getEdges();
    }

    /**
     * Pushes each unvisited edge from vertex v and stops once the source is on the path. Leaving a
     * dead end pops the top entry, which assumes the path is not empty.
     */
    public Stack<Integer> runLoopDFS(Graph G, int v) {
        for (PathSegmentAbsolute psa : G.getIncidentEdges(G.getVertex(v))) {
            int w = G.getEdgeIndex(psa);
            if (!marked[w]) {
                path.push(w);
                for (Integer I : path) {
                    int edgeIndex = I;
                }

                marked[w] = true;
                edgeTo[w] = v;
                // if we get to a loop stop and return the pathStack;
                if (!isLoopFromSource(G.getVertIndex(psa.getEnd()))) {
                    // A loop found by the recursive call ends the search here too.
                    runLoopDFS(G, G.getVertIndex(psa.getEnd()));
                    if (loopFound) {
                        return path;
                    }
                } else {
                    // we've reached a loop
                    loopFound = true;
                    return path;
                }
            }
        }
        // this was a dead end so pop off the last value in the stack
        path.pop();
        return path;
    }

    /**
     * Is there a path between the source vertex {@code s} and vertex {@code v}?
     *
     * @param v the vertex
     * @return {@code true} if there is a path, {@code false} otherwise
     */
    public boolean hasPathTo(int v) {
        // v is read as an edge index, because marked is sized by edge count.
        return marked[v];
    }

    /*
     * Checks whether the current path has reached the source vertex again.
     * */
    public boolean isLoopFromSource(int currentNode) {
        return !path.isEmpty() && currentNode == s;
    }
}
