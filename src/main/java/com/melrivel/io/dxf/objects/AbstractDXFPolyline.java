package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsDXFPolygonal;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.io.dxf.objects.lists.ListOfDXFVertices;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 *
 * key differences between this and LWPolyline. Basically all the tags are the same, excluding subclass markers. The
 * vertex entries in the vertices list have to be in a different order.
 *
 * This kind of polyline is written as follows:
 *
 * <pre>
 * 0
 * POLYLINE
 * 8
 * Layer 1
 * 62
 * 7
 * 10
 * ...
 *
 * 0
 * SEQEND
 * 8
 * Layer 1
 * 62
 * 7
 * 10
 * ...
 * </pre> where those first sections are the DXFPolyline, and all other data are contained in the related DXFVertex
 * objects which follow and then end with the
 *
 * <pre>
 * 0
 * VERTEX
 * 8
 * Layer 1
 * 62
 * 7
 *
 * 10
 * 5.08
 *
 * 20
 * 10.16
 *
 * 30
 * 0.0
 *
 * 0
 * VERTEX
 * 8
 * Layer 1
 * 62
 * 7
 *
 * 10
 * 10.16
 *
 * 20
 * 10.16
 *
 * 30
 * 0.0
 * ...
 * </pre>
 *
 */
public abstract class AbstractDXFPolyline extends DXFEntity implements DXFConsumer, IsDXFPolygonal, UsesDXFUnits {

    protected List<DXFVertex> vertices;

    public List<DXFVertex> getVertices() {
        return vertices;
    }

    /**
     * The given list is stored as is, not copied, so later changes by the caller show up in this
     * polyline.
     */
    public void setVertices(List<DXFVertex> vertices) {
        this.vertices = vertices;
        computeEndPoints(); // be sure end points are up to date.
    }

    /**
     * A vertex equal to one already present is skipped, so repeated points are dropped. Each call
     * scans the whole list.
     */
    public void addVertex(DXFVertex vertex) {
        if (!containsVertex(vertex)) {
            vertices.add(vertex);
            computeEndPoints(); // be sure end points are up to date.
        }
    }

    public boolean containsVertex(DXFVertex other) {
        for (DXFVertex vertex : vertices) {
            if (other.equals(vertex)) {
                return true;
            }
        }
        return false;
    }

    protected boolean closed;

    public boolean isClosed() {
        return closed;
    }

    /**
     * Every constructor uses group code "0". Only the constructor that takes a vertex list
     * computes end points and extrema.
     */
    public AbstractDXFPolyline(String groupVal) {
        super("0", groupVal);
        this.vertices = new ArrayList();
        closed = false;
    }

    public AbstractDXFPolyline(String groupVal, boolean closed) {
        super("0", groupVal);
        this.closed = closed;
        this.vertices = new ArrayList();
    }

    public AbstractDXFPolyline(String groupVal, String lineType, boolean closed) {
        super("0", groupVal, lineType);
        this.closed = closed;
        this.vertices = new ArrayList();
    }

    /**
     * Other than the group code "0" used for everything, do not store the group codes in the entity. This is a
     * treatment of the object as it exists in memory, not on disk, so there is no point in keeping that information.
     *
     * @param groupVal
     * @param lineType
     * @param closed
     * @param vertices
     * @param extX
     * @param extY
     * @param extZ
     */
    public AbstractDXFPolyline(String groupVal, String lineType,
            boolean closed, List<DXFVertex> vertices,
            double extX, double extY, double extZ) {
        super("0", groupVal, lineType);
        this.vertices = vertices;
        this.closed = closed;
        this.extrusionX = extX;
        this.extrusionY = extY;
        this.extrusionZ = extZ;
        computeEndPoints();
    }

    @Override
    protected void computeEndPoints() {
        // On a null or empty list, the previous end points and extrema are left unchanged.
        if (vertices == null || vertices.isEmpty()) {
            return;
        }
        x1 = vertices.get(0).getX();
        y1 = vertices.get(0).getY();
        int size = vertices.size();
        x2 = vertices.get(size - 1).getX();
        y2 = vertices.get(size - 1).getY();
        computeExtrema();
    }

    @Override
    protected void computeExtrema() {
        // Pads the box on every side. For example, vertex x values from 1 to 3 give minX 0.95 and
        // maxX 3.05.
        double border = 0.05;
        minX = calcMinX() - border;
        minY = calcMinY() - border;
        maxX = calcMaxX() + border;
        maxY = calcMaxY() + border;
    }

    private double calcMinX() {
        // With no vertices this returns Double.MAX_VALUE. computeEndPoints never calls
        // computeExtrema in that case.
        Double mx = Double.MAX_VALUE;
        for (DXFVertex vertex : vertices) {
            if (vertex.getX() < mx) {
                mx = vertex.getX();
            }
        }
        return mx;
    }

    private double calcMinY() {
        Double my = Double.MAX_VALUE;
        for (DXFVertex vertex : vertices) {
            if (vertex.getY() < my) {
                my = vertex.getY();
            }
        }
        return my;
    }

    private double calcMaxX() {
        Double mx = -Double.MAX_VALUE;
        for (DXFVertex vertex : vertices) {
            if (vertex.getX() > mx) {
                mx = vertex.getX();
            }
        }
        return mx;
    }

    private double calcMaxY() {
        Double my = -Double.MAX_VALUE;
        for (DXFVertex vertex : vertices) {
            if (vertex.getY() > my) {
                my = vertex.getY();
            }
        }
        return my;
    }

    /**
     * consume the fields specific to this polyline, stopping at the first object rated 1000 or more. <br/>
     *
     * @param objectQueue
     */
    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        // Stops at the first object rated 1000 or more and leaves it on the stack for the caller.
        // End points are recomputed once, after all fields are read.
        while (!objectQueue.isEmpty() && objectQueue.peek().getConsumableRating() < 1000) {
            consume(objectQueue.pop());
        }
        computeEndPoints();
    }

    @Override
    public void consume(DXFObject dxfObject) {
        // Common entity fields are handled first.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String val = dxfObject.getGroupVal();
        // Bit 1 of group 70 marks the polyline closed. Nothing here sets it
        // back to false.
        if (groupCode.equals("70") && (Integer.parseInt(val.trim()) & 1) != 0) {
            closed = true;
        } // ignore if equal to "128" -- that's the plinegen bit, and we're not crazy enough to care.
    }

    @Override
    public boolean equals(Object other) {
        // Besides the entity fields, two polylines must match in vertices and closed state. If
        // this vertex list is null, the other list must also be null.
        return super.equals(other)
                && other instanceof AbstractDXFPolyline
                && equalPolylines((AbstractDXFPolyline) other);
    }

    private boolean equalPolylines(AbstractDXFPolyline other) {
        if (vertices == null ? other.vertices != null : !equalVertices(other.vertices)) {
            return false;
        }
        return closed == other.closed;
    }

    private boolean equalVertices(List<DXFVertex> other) {
        ListOfDXFVertices list1 = new ListOfDXFVertices(vertices);
        ListOfDXFVertices list2 = new ListOfDXFVertices(other);
        return list1.equals(list2);
    }

    @Override
    public List<DXFEntity> getDXFEdges() {
        List<DXFEntity> edges = new ArrayList();
        // n vertices give n - 1 edges, plus one closing edge when closed. For example, 4 closed
        // vertices give 4 edges. Fewer than 2 vertices give an empty list.
        if (vertices != null && vertices.size() > 1) {
            for (int i = 0; i < vertices.size() - 1; i++) {
                DXFEntity edge = DXFVertex.getDXFEntityBetweenVertices(vertices.get(i), vertices.get(i + 1));
                edge.setLineType(lineType);
                edges.add(edge);
            }
            if (isClosed()) {
                DXFEntity edge = DXFVertex.getDXFEntityBetweenVertices(vertices.get(vertices.size() - 1), vertices.get(0));
                edge.setLineType(lineType);
                edges.add(edge);
            }
        }
        return edges;
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        // Vertices are scaled before end points are recomputed, so the extrema follow the new
        // units.
        for (DXFVertex vertex : vertices) {
            vertex.convertToInches(fromUnits);
        }
        computeEndPoints(); // be sure - this recomputes these based on the newly scaled vertices.
        extrusionX = fromUnits.convertToInches(extrusionX);
        extrusionY = fromUnits.convertToInches(extrusionY);
        extrusionZ = fromUnits.convertToInches(extrusionZ);
    }

    /**
     * WARNING: *DESTRUCTIVE* TO THE VERTICES LIST. The first vertex is removed from it. If the prior vertices are
     * needed, copy them before calling this.
     *
     * @return the vertices in reverse order, with bulges moved to the matching reversed vertices.
     */
    public List<DXFVertex> reverseVertices() {
        // The first vertex stays first and the rest are walked from last to first. For example,
        // [A,B,C,D] returns [A,D,C,B] and leaves the list as [B,C,D].
        List<DXFVertex> reversedVertices = new ArrayList();

        if (!vertices.isEmpty()) {
            reversedVertices.add(vertices.remove(0));
            double endBulge = reversedVertices.get(0).getBulge();

            int idx = vertices.size();
            while (--idx >= 0) {
                // get current vertex to be copied
                DXFVertex vertex = vertices.get(idx);

                // move this bulge back to the newly created "predecessor", which once reversed
                // will be the last vertex in the list.
                DXFVertex previousVertex = reversedVertices.get(reversedVertices.size() - 1);
                previousVertex.setBulge(-vertex.getBulge());

                reversedVertices.add(vertex);
            }

            // set any endbulge
            if (reversedVertices.size() > 1) {
                reversedVertices.get(reversedVertices.size() - 1).setBulge(-endBulge);
            }
        }
        return reversedVertices;
    }

    @Override
    public boolean isLoopable() {
        // Polylines can always be chained into loops, open or closed.
        return true;
    }

    @Override
    public void translate(double[] t) {
        for (DXFVertex vertex : vertices) {
            vertex.translate(t);
        }
        // End points and extrema are recomputed from the moved vertices.
        computeEndPoints();
    }
}
