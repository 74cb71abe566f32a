/*
 * Holds a planar graph of absolute path segments (edges) and their [x,y] endpoints (vertices),
 * together with an optional Area, and searches it for the loop that bounds the whole Area.
 * buildPerimeterByPaths picks a start vertex and a side, then runPerimeterBuilder walks unmarked
 * edges recursively and chains them, oriented end to start, on a stack. Each time the chain closes
 * at the source vertex, the closed loop is tested as a sub-graph. If the loop leaves unmarked
 * edges poking outside it, or leaves the Area unchanged, the walk counts as inner. If subtracting
 * the loop's area empties the Area, the walk counts as outer. Vertices are matched with
 * ValuePoint2D.duplicates and edges by equality in either direction. The marked and edgeTo arrays
 * are indexed by edge position.
 */
package com.melrivel.graphtheory;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Graph {

    /**
     * Outcome of one perimeter walk: OUTER when the closed loop covers the whole area, INNER
     * otherwise, and INNER makes buildPerimeterByPaths retry from another vertex.
     */
    private static enum LOOP_TYPE {
        OUTER, INNER
    };
    /**
     * Order matters: setVertices and two constructors take the first and last entries as gStart
     * and gEnd, and getVertIndex reports positions in this list.
     */
    private List<double[]> vertices;
    /**
     * Each edge's list position is its slot in the marked and edgeTo arrays, so reordering or
     * removing edges shifts those slots.
     */
    private List<PathSegmentAbsolute> edges;
    /**
     * Region the edges bound; isWhiteSpaceLeft probes against it, so it must be set, here or via
     * setArea, before a perimeter search starts.
     */
    private Area area;
    private double[] gStart;
    private double[] gEnd;
    /**
     * Per edge slot, the vertex index at the end where a walk arrived along that edge; written by
     * runPerimeterBuilder.
     */
    private int[] edgeTo;
    /**
     * Vertex index where the current walk began; isLoopFromSource compares against it to detect
     * closure.
     */
    private int source;
    private Thing2D thing2D;
    private PathType type;

    public PathType getType() {
        return type;
    }

    public void setType(PathType type) {
        this.type = type;
    }

    public Thing2D getThing2D() {
        return thing2D;
    }

    public void setThing2D(Thing2D thing2D) {
        this.thing2D = thing2D;
    }

    public double[] getGEnd() {
        return gEnd;
    }

    public void setGEnd(double[] gEnd) {
        this.gEnd = gEnd;
    }

    public double[] getGStart() {
        return gStart;
    }

    public void setGStart(double[] gStart) {
        this.gStart = gStart;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area a) {
        this.area = a;
    }

    public List<PathSegmentAbsolute> getEdges() {
        return edges;
    }

    /**
     * Resizes edgeTo to the new edge count so slots from getEdgeIndex stay in range.
     */
    public void setEdges(List<PathSegmentAbsolute> edges) {
        this.edges = edges;
        edgeTo = new int[this.edges.size()];
    }

    public List<double[]> getVertices() {
        return vertices;
    }

    /**
     * The first vertex becomes gStart and the last becomes gEnd; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void setVertices(List<double[]> vertices) {
        this.vertices = vertices;
        gStart = vertices.get(0);
        gEnd = vertices.get(vertices.size() - 1);
    }

    public double[] getVertex(int index) {
        return vertices.get(index);
    }

    public PathSegmentAbsolute getEdge(int index) {
        return edges.get(index);
    }

    public Graph() {
        vertices = new ArrayList<double[]>();
        edges = new ArrayList<PathSegmentAbsolute>();
        area = null;
        gEnd = null;
        gStart = null;
    }

    public Graph(List<double[]> vertices, List<PathSegmentAbsolute> edges) {
        this.vertices = vertices;
        this.edges = edges;
        area = null;
        gStart = vertices.get(0);
        gEnd = vertices.get(vertices.size() - 1);
        edgeTo = new int[this.edges.size()];
    }

    /**
     * The start comes from the first edge and the end from the last edge; the vertex list stays
     * empty until setVerticesFromEdges fills it.
     */
    public Graph(List<PathSegmentAbsolute> edges) {
        vertices = new ArrayList<double[]>();
        this.edges = edges;
        area = null;
        gStart = edges.get(0).getStart();
        gEnd = edges.get(edges.size() - 1).getEnd();
        edgeTo = new int[this.edges.size()];
    }

    public Graph(List<PathSegmentAbsolute> edges, Area a) {
        this.edges = edges;
        gStart = edges.get(0).getStart();
        gEnd = edges.get(edges.size() - 1).getEnd();
        area = a;
        edgeTo = new int[this.edges.size()];
    }

    public Graph(List<double[]> vertices, List<PathSegmentAbsolute> edges, Area a) {
        this.vertices = vertices;
        this.edges = edges;
        area = a;
        gStart = vertices.get(0);
        gEnd = vertices.get(vertices.size() - 1);
        edgeTo = new int[this.edges.size()];
    }

    /**
     * Copies each edge via clone, each vertex array, start, end and area; an edge whose clone
     * throws is only logged and left out, so the copy can hold fewer edges than g. Needs g's
     * start, end and area to be non-null.
     */
    public Graph(Graph g) {
        vertices = new ArrayList<double[]>();
        edges = new ArrayList<PathSegmentAbsolute>();
        for (PathSegmentAbsolute edge : g.getEdges()) {
            try {
                edges.add(edge.clone());
            } catch (CloneNotSupportedException cnse) {
                Logger.getInstance().addEntry("silly", this.getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), cnse.getMessage());

            }
        }
        for (double[] vertex : g.getVertices()) {
            vertices.add(vertex.clone());
        }
        gStart = g.getGStart().clone();
        gEnd = g.getGEnd().clone();
        area = (Area) g.getArea().clone();

    }

    public int getNumVertices() {
        return vertices.size();
    }

    /**
     * Duplicate coordinates map to the first match, so vertices [A, B, A] give [0, 1, 0].
     */
    public List<Integer> getVerticesInIntegers() {
        List<Integer> verts = new ArrayList<Integer>();
        for (double[] v : vertices) {
            verts.add(Integer.valueOf(getVertIndex(v)));
        }
        return verts;
    }

    /**
     * Edges are identified purely by position, so this is 0 through size−1.
     */
    public List<Integer> getEdgesInIntegers() {
        List<Integer> intEdges = new ArrayList<Integer>();
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            intEdges.add(Integer.valueOf(i));
        }
        return intEdges;
    }

    public List<PathSegmentAbsolute> getEdgesFromIntegers(List<Integer> intEdges) {
        List<PathSegmentAbsolute> tmp = new ArrayList<PathSegmentAbsolute>();
        for (Integer i : intEdges) {
            tmp.add(getEdge(i.intValue()));
        }
        return tmp;
    }

    /**
     * Linear scan comparing by ValuePoint2D.duplicates, first match wins; when nothing matches,
     * the loop has counted every vertex, so it returns size−1 (for example 2 for three vertices),
     * or −1 for an empty list.
     */
    public int getVertIndex(double[] vertex) {
        int index = 0;
        for (double[] v : vertices) {
            if (new ValuePoint2D(Double.valueOf(v[0]), Double.valueOf(v[1]), new Parser()).duplicates(
                    new ValuePoint2D(Double.valueOf(vertex[0]), Double.valueOf(vertex[1]), new Parser()))) {
                return index;
            }
            index++;
        }
        return index - 1;
    }

    /**
     * An edge matches itself or its reverse, so edges that getIncidentEdges hands back reversed
     * still find their slot; no match gives size−1.
     */
    public int getEdgeIndex(PathSegmentAbsolute edge) {
        int index = 0;
        for (PathSegmentAbsolute psa : edges) {
            if (!(edge.equals(psa) || edge.reverse().equals(psa))) {
                index++;
            } else {
                return index;
            }
        }
        return index - 1;
    }

    /**
     * getIncidentEdges orients every edge to start at this vertex, so each edge's end is a
     * neighbour; a self-loop edge yields the vertex itself.
     */
    public List<Integer> getAdjacentVertices(int index) {
        double[] vertex = vertices.get(index);
        List<PathSegmentAbsolute> incidentEdges = getIncidentEdges(vertex);
        List<double[]> adjVertices = new ArrayList<double[]>();
        for (PathSegmentAbsolute edge : incidentEdges) {
            adjVertices.add(edge.getEnd());
        }
        List<Integer> retVals = new ArrayList<Integer>();
        for (double[] vert : adjVertices) {
            retVals.add(Integer.valueOf(getVertIndex(vert)));
        }
        return retVals;
    }

    /**
     * Appends each edge's start without clearing the list; for a closed chain this lists each
     * corner once. gStart and gEnd are not touched.
     */
    public void setVerticesFromEdges() {
        for (PathSegmentAbsolute psa : edges) {
            vertices.add(psa.getStart());
        }
    }

    public void addVertex(double[] vertex) {
        vertices.add(vertex);
    }

    public void addEdge(PathSegmentAbsolute psa) {
        edges.add(psa);
    }

    /**
     * List.remove uses equals, which for double[] is identity, so only the very same array
     * instance is removed.
     */
    public void removeVertex(double[] vertex) {
        vertices.remove(vertex);
    }

    public void removeEdge(PathSegmentAbsolute psa) {
        edges.remove(psa);
    }

    public void clearEdges() {
        edges.clear();
    }

    public void clearVertices() {
        vertices.clear();
    }

    /**
     * Uses a fresh Random per call; an empty vertex list makes nextInt throw
     * IllegalArgumentException.
     */
    public double[] getRandomVertex() {
        Random r = new Random();
        int index = r.nextInt(vertices.size());
        if (vertices != null) {
            return vertices.get(index);
        } else {
            return null;
        }
    }

    /**
     * Starts at the first edge's start and assumes the edges chain end to start. Lines extend the
     * current subpath. Circular arcs are appended as separate Arc2D pieces with the start angle
     * mirrored and the extent negated, e.g. theta0 90 and theta 45 become 270 and −45. Segments of
     * other types add nothing.
     */
    public GeneralPath getGeneralPath() {
        GeneralPath gp = new GeneralPath();
        double[] start = edges.get(0).getStart();
        gp.moveTo(start[0], start[1]);

        for (PathSegmentAbsolute psa : edges) {
            if (psa instanceof LineSegmentAbsolute) {
                gp.lineTo(psa.getEnd()[0], psa.getEnd()[1]);
            } else if (psa instanceof CircularArcSegmentAbsolute) {
                CircularArcSegmentAbsolute asa = (CircularArcSegmentAbsolute) psa;
                ArcSegment parent = asa.getParent();
                double r = parent.getRadiusD(true);
                double[] c = asa.getCenter();
                double theta0 = 360.0 - parent.getTheta0();
                double theta = -1.0 * parent.getTheta();
                Arc2D.Double arc = new Arc2D.Double();
                arc.setArcByCenter(c[0], c[1], r, theta0, theta, Arc2D.OPEN);
                gp.append(arc, false);
            }
        }

        return gp;
    }

    public Area calculateArea() {
        return AreaFactory.makeArea(edges);
    }

    /**
     * The non-empty check keeps the very first step, which starts at the source, from counting as
     * a closed loop.
     */
    public boolean isLoopFromSource(int currentNode, Stack<Integer> currentPath) {
        if (currentPath.size() > 0) {
            if (currentNode == source) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty vertex list makes nextInt(0) throw. With five vertices and a start index of 3, it
     * checks 3, 4, 0, 1, 2 and returns null after the fifth empty check.
     */
    public double[] getRandomVertexWithIncidence(boolean[] marked) {
        Random r = new Random();
        int size = vertices.size();
        // Draws a random start index, then steps through the vertices until one has an unmarked
        // incident edge; returns null when none is left.
        int index = r.nextInt(size);
        if (vertices != null) {
            int tries = 0;
            while (getIncidentEdgesFromRemaining(vertices.get(index), marked).isEmpty()) {
                if (++tries >= size) {
                    return null;
                }
                index = (index + 1) % size;
            }
            return vertices.get(index);
        } else {
            return null;
        }
    }

    // returns a list of incident edges to a given vertex (must appear in the
    // list)
    public List<PathSegmentAbsolute> getIncidentEdges(double[] vertex) {
        List<PathSegmentAbsolute> incidentEdges = new ArrayList<PathSegmentAbsolute>();
        ValuePoint2D v = new ValuePoint2D(Double.valueOf(vertex[0]), Double.valueOf(vertex[1]), new Parser());
        // Every returned edge starts at the vertex: edges ending here are reversed. An edge
        // starting here is taken as is, even when it also ends here.
        for (PathSegmentAbsolute edge : edges) {
            if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getStart()[0]), Double.valueOf(edge.getStart()[1]),
                    new Parser()))) {
                incidentEdges.add(edge);
            } else if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getEnd()[0]), Double.valueOf(edge.getEnd()[1]),
                    new Parser()))) {
                incidentEdges.add(edge.reverse());
            }
        }
        return incidentEdges;
    }

    // returns a list of unmarked incident edges to a given vertex (must appear
    // in the list)
    public List<PathSegmentAbsolute> getIncidentEdgesFromRemaining(double[] vertex, boolean[] marked) {
        List<PathSegmentAbsolute> incidentEdges = new ArrayList<PathSegmentAbsolute>();
        ValuePoint2D v = new ValuePoint2D(Double.valueOf(vertex[0]), Double.valueOf(vertex[1]), new Parser());
        for (PathSegmentAbsolute edge : edges) {
            // The slot comes from getEdgeIndex, so marked must be as long as edges and equal edges
            // share the first slot.
            int e = getEdgeIndex(edge);
            if (!marked[e]) {
                if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getStart()[0]), Double.valueOf(edge.getStart()[1]),
                        new Parser()))) {
                    incidentEdges.add(edge);
                } else if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getEnd()[0]),
                        Double.valueOf(edge.getEnd()[1]), new Parser()))) {
                    incidentEdges.add(edge.reverse());
                }
            }
        }
        return incidentEdges;
    }

    // this returns a list of incident edges that will be on a given side
    // stayLeft means to return edges that will keep the white space (non
    // intersection weirdness) on the left
    public List<PathSegmentAbsolute> getValidIncidentEdgesFromRemaining(double[] vertex, boolean[] marked,
            boolean stayLeft) {
        List<PathSegmentAbsolute> incidentEdges = new ArrayList<PathSegmentAbsolute>();
        ValuePoint2D v = new ValuePoint2D(Double.valueOf(vertex[0]), Double.valueOf(vertex[1]), new Parser());
        for (PathSegmentAbsolute edge : edges) {
            int e = getEdgeIndex(edge);
            if (!marked[e]) {
                // An edge qualifies only when its side test, with the edge oriented away from the
                // vertex, equals stayLeft; if the forward orientation fails that test, the
                // reversed one is still tried for an edge that ends here.
                if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getStart()[0]), Double.valueOf(edge.getStart()[1]),
                        new Parser())) && (isWhiteSpaceLeft(edge) == stayLeft)) {
                    incidentEdges.add(edge);
                } else if (v.duplicates(new ValuePoint2D(Double.valueOf(edge.getEnd()[0]),
                        Double.valueOf(edge.getEnd()[1]), new Parser())) && (isWhiteSpaceLeft(edge.reverse()) == stayLeft)) {
                    incidentEdges.add(edge.reverse());
                }
            }

        }
        return incidentEdges;
    }

    /**
     * Among valid candidates at current's end, keeps the smallest calcAngleMod360 relative to
     * current when stayLeft and the largest otherwise, skipping null or NaN angles; with angles 30
     * and 200 it picks 30 or 200. Returns null when no candidate has a usable angle.
     */
    public PathSegmentAbsolute getNextValidIncidentEdge(PathSegmentAbsolute current, boolean[] marked, boolean stayLeft) {
        List<PathSegmentAbsolute> incidentEdges = getValidIncidentEdgesFromRemaining(current.getEnd(), marked, stayLeft);
        PathSegmentAbsolute retEdge = null;
        double angleTracker;
        if (stayLeft) {
            angleTracker = Double.MAX_VALUE;
        } else {
            angleTracker = Double.MIN_VALUE;
        }
        for (PathSegmentAbsolute edge : incidentEdges) {
            Double currentAngle = current.calcAngleMod360(edge);
            if (currentAngle != null && !currentAngle.isNaN()) {
                if (stayLeft) {
                    if (currentAngle < angleTracker) {
                        retEdge = edge;
                        angleTracker = currentAngle;
                    }
                } else {
                    if (currentAngle > angleTracker) {
                        retEdge = edge;
                        angleTracker = currentAngle;
                    }
                }
            }
        }

        return retEdge;
    }

    /**
     * Builds a probe point by rotating the midpoint tangent by 90 degrees and adding it to the
     * midpoint, so the probe lies off one side at a distance equal to the tangent's length. The
     * method returns true when the area does not contain the probe, and false when the segment
     * throws.
     */
    public boolean isWhiteSpaceLeft(PathSegmentAbsolute edge) {
        try {
            double[] p = edge.getTangentVec(edge.getMid());
            p = VecMath.apply2DRotationDegrees(90.0, p);
            p = VecMath.add(edge.getMid(), p);
            if (!area.contains(p[0], p[1])) {
                return true;
            } else {
                return false;

            }
        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(), "mid should be on segment, so should never get this here!");

        }
        return false;
    }

    /**
     * Returns the two probe points at +90 and −90 degrees from the midpoint tangent, or an empty
     * list if the segment throws.
     */
    public List<double[]> getBothNormalVectors(PathSegmentAbsolute edge) {
        List<double[]> pts = new ArrayList<double[]>();
        try {
            double[] p = edge.getTangentVec(edge.getMid());
            pts.add(VecMath.add(edge.getMid(), VecMath.apply2DRotationDegrees(90.0, p)));
            pts.add(VecMath.add(edge.getMid(), VecMath.apply2DRotationDegrees(-90.0, p)));

        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(), "mid should lie on segment, so should never get this here!");
        }
        return pts;
    }

    /**
     * True when either probe beside the edge falls outside this graph's own computed area;
     * runPerimeterBuilder calls it on a closed-loop sub-graph to see whether leftover edges reach
     * outside that loop.
     */
    private boolean hasHole(PathSegmentAbsolute edge) {
        Area a = calculateArea();
        for (double[] pt : getBothNormalVectors(edge)) {
            if (!a.contains(pt[0], pt[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the edge, records where it arrived and pushes it onto both stacks. The segment goes on
     * oriented to continue the chain, or is not pushed if neither of its ends meets the previous
     * end. On closure at the source it classifies the loop; otherwise it recurses along the next
     * edge chosen by side and angle. Recursion depth grows by one per edge walked. A dead end
     * returns INNER unless the loop was already found to be outer.
     */
    private LOOP_TYPE runPerimeterBuilder(PathSegmentAbsolute current, boolean stayLeft, Stack<Integer> currentPath,
            Stack<PathSegmentAbsolute> currentSegs, boolean[] marked) {
        int v = getVertIndex(current.getEnd());
        int e = getEdgeIndex(current);
        boolean isAnOuterLoop = false;
        // Works on a clone so subtracting the loop's area leaves the graph's own area intact for
        // later walks.
        Area a = (Area) area.clone();
        currentPath.push(e);
        marked[e] = true;
        edgeTo[e] = v;
        if (currentSegs.isEmpty()) {
            currentSegs.push(current);
        } else {
            ValuePoint2D pEnd = new ValuePoint2D(Double.valueOf(currentSegs.peek().getEnd()[0]),
                    Double.valueOf(currentSegs.peek().getEnd()[1]), new Parser());
            ValuePoint2D cStart = new ValuePoint2D(Double.valueOf(current.getStart()[0]),
                    Double.valueOf(current.getStart()[1]), new Parser());
            ValuePoint2D cEnd = new ValuePoint2D(Double.valueOf(current.getEnd()[0]),
                    Double.valueOf(current.getEnd()[1]), new Parser());
            if (pEnd.duplicates(cStart)) {
                currentSegs.push(current);
            } else if (pEnd.duplicates(cEnd)) {
                currentSegs.push(current.reverse());
            }

        }
        // once the path closes back at the source, decide whether the loop is a hole or the outer perimeter
        if (isLoopFromSource(getVertIndex(currentSegs.peek().getEnd()), currentPath)) {
            // Edges not yet walked; any of them reaching outside the closed loop means the loop
            // cannot be the outer boundary.
            List<PathSegmentAbsolute> nonMarkedEdges = new ArrayList<PathSegmentAbsolute>();
            for (PathSegmentAbsolute edge : edges) {
                int f = getEdgeIndex(edge);
                if (!marked[f]) {
                    nonMarkedEdges.add(edge);
                }
            }
            // The sub-graph takes its start and end from the chained segments, and
            // setVerticesFromEdges gives it one vertex per corner.
            Graph g = new Graph(currentSegs);
            g.setVerticesFromEdges();
            g.setThing2D(this.getThing2D());
            g.setType(this.getType());
            for (PathSegmentAbsolute edge : nonMarkedEdges) {
                if (g.hasHole(edge)) {
                    Area gArea = g.calculateArea();
                    JPanel panel = new MakePanelForDrawingArea(gArea);
                    JOptionPane.showMessageDialog(null, panel, "Area of hole", JOptionPane.INFORMATION_MESSAGE);
                    return LOOP_TYPE.INNER;
                }
            }

            Area gArea = g.calculateArea();
            a.subtract(gArea);
            JPanel panel = new MakePanelForDrawingArea(gArea);
            JOptionPane.showMessageDialog(null, panel, "Area of g", JOptionPane.INFORMATION_MESSAGE);
            panel = new MakePanelForDrawingArea(a);
            JOptionPane.showMessageDialog(null, panel, "Area of subtraction", JOptionPane.INFORMATION_MESSAGE);
            // Area.equals compares geometry, so an unchanged result means the loop removed none of
            // the area.
            if (a.equals(area)) {
                return LOOP_TYPE.INNER;
            }
            // Nothing left after subtraction means the loop covers the whole area. Any remainder
            // that is neither empty nor unchanged lets the walk continue.
            if (a.isEmpty()) {
                isAnOuterLoop = true;
            }
        }
        if (!isAnOuterLoop) {
            List<PathSegmentAbsolute> incidentEdges = getValidIncidentEdgesFromRemaining(current.getEnd(), marked,
                    stayLeft);
            int size = incidentEdges.size();
            if (size > 0) {
                PathSegmentAbsolute nextEdge;
                if (size == 1) {
                    nextEdge = incidentEdges.get(0);
                } else {
                    // With several candidates, the angle rule breaks the tie; a null result here
                    // means none had a usable angle.
                    nextEdge = getNextValidIncidentEdge(current, marked, stayLeft);
                    if (nextEdge == null) {
                        throw new java.lang.NullPointerException("Next incident edge is null!");
                    }
                }

                e = getEdgeIndex(nextEdge);
                if (!marked[e]) {

                    // The result from deeper recursion is passed straight back up.
                    return runPerimeterBuilder(nextEdge, stayLeft, currentPath, currentSegs, marked);
                }

            }
        }
        return isAnOuterLoop ? LOOP_TYPE.OUTER : LOOP_TYPE.INNER;
    }

/**
 * Shows the full area in a dialog first, then starts from a random vertex. The marked array lives
 * across attempts, so edges walked by rejected loops are never reused. The result is a fresh graph
 * built from the outer chain, carrying its start and end but no vertices or area.
 */
public Graph buildPerimeterByPaths() {
    JPanel panel = new MakePanelForDrawingArea(area);
    JOptionPane.showMessageDialog(null, panel, "Area of union", JOptionPane.INFORMATION_MESSAGE);
    LOOP_TYPE FINISHED = LOOP_TYPE.INNER;
    double[] startingPt = getRandomVertex();
    source = getVertIndex(startingPt);
    Stack<Integer> currentPath = new Stack<Integer>();
    Stack<PathSegmentAbsolute> currentSegs = new Stack<PathSegmentAbsolute>();
    boolean[] marked = new boolean[edges.size()];
    // Resized here so every slot written during the walks exists.
    edgeTo = new int[edges.size()];
    boolean stayLeft;
    // Loops until one walk comes back as OUTER; this needs at least one edge to stay reachable
    // with unmarked incidence, or the search throws.
    while (FINISHED == LOOP_TYPE.INNER) {
        // Always starts along the first unmarked incident edge, oriented away from startingPt, and
        // chooses the side from that edge alone.
        PathSegmentAbsolute startingEdge = getIncidentEdgesFromRemaining(startingPt, marked).get(0);
        // The side to keep comes from this first edge alone and stays fixed for the whole walk.
        stayLeft = isWhiteSpaceLeft(startingEdge);
        FINISHED = runPerimeterBuilder(startingEdge, stayLeft, currentPath, currentSegs, marked);
        if (FINISHED == LOOP_TYPE.INNER) {
            // Only the stacks are reset; marked keeps earlier edges excluded.
            currentSegs.clear();
            currentPath.clear();
            // pick another random vertex that still has unmarked incident edges and try to build again
            startingPt = getRandomVertexWithIncidence(marked);
            if (startingPt == null) {
                throw new IllegalStateException("No vertex with unmarked incident edges remains");
            }
            source = getVertIndex(startingPt);
        }
    }
    return new Graph(currentSegs);
}
}
