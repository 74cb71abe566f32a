/*
 * Models a directed segment between two points, each carrying a normal, together with the polygons
 * it came from. Length and unit direction are computed lazily from the endpoints and cached, and
 * the point setters clear that cache so later queries see the new geometry. Connectivity tests
 * compare single endpoints so loops can chain edges head to tail, while equality and hashing
 * ignore orientation so an edge and its reverse match. Vertex accessors flatten each endpoint with
 * its normal into six doubles.
 */
package com.melrivel.geom;

import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.space.Point1D;
import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;

import eu.mihosoft.jcsg.Polygon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

public class Edge {
    private Point3D point1;
    private Point3D normal1;
    private Point3D point2;
    private Point3D normal2;
    private Point3D unitDirection;
    private Point1D distance;
    private Set<Polygon> parents;

    public Edge(Point3D point1, Point3D normal1, Point3D point2, Point3D normal2) {
        this.point1 = point1;
        this.normal1 = normal1;
        this.point2 = point2;
        this.normal2 = normal2;
        this.parents = new HashSet<>();
    }

    /**
     * Deep-copies points and normals, but the new parent set holds the same polygon objects.
     */
    private Edge(Edge other) {
        this(other.point1.copy(), other.normal1.copy(), other.point2.copy(), other.normal2.copy());
        this.parents = new HashSet<>(other.parents);
    }

    public Set<Polygon> getParents() {
        return parents;
    }

    public Stream<Polygon> streamParents() {
        return parents.stream();
    }

    public void addParent(Polygon parent) {
        if (null != parent)
            parents.add(parent);
    }

    /**
     * Null entries are skipped, since each one goes through addParent.
     */
    public void addAllParent(Collection<Polygon> parents) {
        parents.forEach(this::addParent);
    }

    public Edge copy() {
        return new Edge(this);
    }

    public Point3D getNormal1() {
        return normal1;
    }

    public void setNormal1(Point3D normal1) {
        this.normal1 = normal1;
    }

    public Point3D getNormal2() {
        return normal2;
    }

    public void setNormal2(Point3D normal2) {
        this.normal2 = normal2;
    }

    /**
     * Returns a copy; changing the endpoint goes through setPoint1, which clears the cached
     * direction and length.
     */
    public Point3D getPoint1() {
        return point1.copy();
    }

    public void setPoint1(Point3D point1) {
        this.point1 = point1;
        reset();
    }

    public Point3D getPoint2() {
        return point2.copy();
    }

    public void setPoint2(Point3D point2) {
        this.point2 = point2;
        reset();
    }

    public List<double[]> getPoints() {
        List<double[]> points = new ArrayList<>();
        points.add(point1.getArray());
        points.add(point2.getArray());
        return points;
    }
    
    /**
     * Packs the endpoint and its normal as x, y, z, nx, ny, nz; Loop uses this one-vertex-per-edge
     * form to build its polygon.
     */
    public double[] getVertex1() {
        return new double[] { getPoint1().getX(), getPoint1().getY(), getPoint1().getZ(), getNormal1().getX(), getNormal1().getY(), getNormal1().getZ()};
    }

    public double[] getVertex2() {
        return new double[] { getPoint2().getX(), getPoint2().getY(), getPoint2().getZ(), getNormal2().getX(), getNormal2().getY(), getNormal2().getZ()};
    }
    /**
     * Two entries per edge in the same six-double layout, so a corner shared by two edges is
     * listed twice.
     */
    public List<double[]> getVertices() {
        List<double[]> points = new ArrayList<>();
        points.add( new double[] { point1.getArray()[0], point1.getArray()[1], point1.getArray()[2], 
                                    normal1.getArray()[0], normal1.getArray()[1], normal1.getArray()[2]});

        points.add( new double[] { point2.getArray()[0], point2.getArray()[1], point2.getArray()[2], 
                                    normal2.getArray()[0], normal2.getArray()[1], normal2.getArray()[2]});
        return points;
    }

    public Stream<double[]> streamVertices() {
        return Stream.of(
            new double[] { point1.getArray()[0], point1.getArray()[1], point1.getArray()[2], 
                            normal1.getArray()[0], normal1.getArray()[1], normal1.getArray()[2]},

            new double[] { point2.getArray()[0], point2.getArray()[1], point2.getArray()[2], 
                            normal2.getArray()[0], normal2.getArray()[1], normal2.getArray()[2]}
        );
    }

    /**
     * Lazily computed as (point1 - point2) normalized, so it points from point2 toward point1; for
     * point1 (1,0,0) and point2 (0,0,0) it is (1,0,0).
     */
    public Point3D getUnitDirection() {
        if (null == unitDirection)
            recalcUnitDirection();

        return unitDirection;
    }

    public Point1D getDistance() {
        if (null == distance)
            recalcDistance();
        
        return distance;
    }

    /**
     * Zero-length edges are invalid, and Loop.addEdge rejects them.
     */
    public boolean isValid() {
        return !getPoint1().equals(getPoint2());
    }

    /**
     * Each connectedXToY compares this edge's point X with the other edge's point Y; Loop picks
     * among them to decide whether to prepend, append or reverse.
     */
    public boolean connected1To1(Edge edge) {
        return getPoint1().equals(edge.getPoint1());
    }

    public boolean connected2To2(Edge edge) {
        return getPoint2().equals(edge.getPoint2());
    }

    public boolean connected2To1(Edge edge) {
        return getPoint2().equals(edge.getPoint1());
    }

    public boolean connected1To2(Edge edge) {
        return getPoint1().equals(edge.getPoint2());
    }

    /**
     * True when one unit direction equals the negation of the other.
     */
    public boolean oppositeDirection(Edge edge) {
        // Subtracting from Point3D.ZERO negates the other direction; the comparison is exact, as
        // Point3D.equals decides.
        return Point3D.ZERO.substract(edge.getUnitDirection()).equals(getUnitDirection());
    }

    public boolean sameDirection(Edge edge) {
        return getUnitDirection().equals(edge.getUnitDirection());
    }

    public boolean longer(Edge edge) {
        return this.getDistance().greater(edge.getDistance()) ;
    }

    /**
     * Tests only the two endpoints against the polygon, so a segment that crosses it with both
     * ends outside gives false.
     */
    public boolean intersectsPolygon(Polygon polygon) {
        return polygon.contains(CSGInterop.vector3d(point1)) || polygon.contains(CSGInterop.vector3d(point2));
    }

    /**
     * Swaps the endpoints through the setters, so cached direction and length are recomputed on
     * next use.
     */
    public void reverse() {
        Point3D tempPoint = getPoint1();
        setPoint1(getPoint2());
        setPoint2(tempPoint);
        unitDirection = null;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The sum of the two point hashes does not depend on order, which matches equals accepting
        // swapped endpoints.
        hash = 89 * hash + Objects.hashCode(this.point1) + Objects.hashCode(this.point2);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Edge other = (Edge) obj;

        // Endpoints compared in either order, so edges with swapped endpoints count as equal
        return (Objects.equals(this.point1, other.point1) && Objects.equals(this.point2, other.point2))
            || (Objects.equals(this.point1, other.point2) && Objects.equals(this.point2, other.point1));
    }

    private void recalcUnitDirection() {
        unitDirection =  this.point1.substract(this.point2).normalize();
    }

    private void recalcDistance() {
        // The length is a Point1D magnitude of the endpoint difference; the lazy getter keeps it
        // until a setter resets it.
        distance = this.point1.substract(this.point2).magnitude();
    }

    private void reset() {
        unitDirection = null;
        distance = null;
    }

    /**
     * Requires parallel edges, in the same or opposite direction. It is then true when an endpoint
     * of either edge falls between the other's endpoints, as VecMath.isBetween judges, and is not
     * one of those endpoints. The exclusion keeps edges that only meet end to end, such as A→B and
     * B→C on one line, from counting as overlapping.
     */
    public boolean liesOn(Edge otherEdge) {
        if (sameDirection(otherEdge) || oppositeDirection(otherEdge)) {
            if (VecMath.isBetween(otherEdge.getPoint1().getArray(), this.getPoint1().getArray(), this.getPoint2().getArray()) &&
                !otherEdge.getPoint1().equals(this.getPoint1()) && !otherEdge.getPoint1().equals(this.getPoint2())) { 
                return true; 
            } else if (VecMath.isBetween(otherEdge.getPoint2().getArray(), this.getPoint1().getArray(), this.getPoint2().getArray()) &&
                !otherEdge.getPoint2().equals(this.getPoint1()) && !otherEdge.getPoint2().equals(this.getPoint2())) {
                return true;
            } else if (VecMath.isBetween(this.getPoint1().getArray(), otherEdge.getPoint1().getArray(), otherEdge.getPoint2().getArray()) &&
                !otherEdge.getPoint1().equals(this.getPoint1()) && !otherEdge.getPoint2().equals(this.getPoint1())) {
                return true;
            } else if (VecMath.isBetween(this.getPoint2().getArray(), otherEdge.getPoint1().getArray(), otherEdge.getPoint2().getArray()) &&
                !otherEdge.getPoint1().equals(this.getPoint2()) && !otherEdge.getPoint2().equals(this.getPoint2())) {
                return true;
            }
        }
        
        return false;
    }

    public Point3D getCenter() {
        return this.point2.substract(this.point1);
    }
}
