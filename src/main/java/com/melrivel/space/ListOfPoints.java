/*
 * Keeps an ordered list of Point2D values built from double arrays and returns them as arrays on
 * request. Its equality ignores order: two lists are equal when they have the same size and each
 * contains every point of the other.
 */
package com.melrivel.space;

import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ListOfPoints {

    private List<Point2D> points;

    public ListOfPoints() {
        points = new ArrayList<>();
    }

    public ListOfPoints(List<double[]> points) {
        initPoints(points);
    }

    private void initPoints(List<double[]> points) {
        this.points = points.stream().map(this::makePoint2D).collect(Collectors.toList());
    }

    private Point2D makePoint2D(double[] point) {
        restrictTo2D(point);
        Point2D point2D = new Point2D(point);
        return point2D;
    }

    public ListOfPoints(double[]... points) {
        this(ListHelpers.asArrayList(points));
    }

    /**
     * distinct() relies on Point2D's equals and hashCode, keeping the first of each duplicate in
     * list order.
     */
    public List<double[]> getDistinctPointList() {
        return points.stream().distinct().map(Point2D::getArray).collect(Collectors.toList());
    }
    
    public List<double[]> getPointList() {
        return points.stream().map(Point2D::getArray).collect(Collectors.toList());
    }

    public void setPoints(List<double[]> points) {
        this.points.clear();
        initPoints(points);
    }

    /**
     * A null point is silently ignored rather than added.
     */
    public void addPoint(double[] point) {
        if (null != point) {
            points.add(makePoint2D(point));
        }
    }

    final private static double[] restrictTo2D(double[] point) {
        return Arrays.copyOf(point, 2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        final ListOfPoints other = (ListOfPoints) obj;
        // Because containment is checked both ways, duplicates need not match: [a, a, b] equals
        // [a, b, b]. Two empty lists are equal, since noneMatch over nothing is true.
        if (points != null && other.points != null && points.size() == other.points.size()) {
            return contains(other) && other.contains(this);
        } else {
            return false;
        }
    }

    /**
     * Returns a constant, which keeps it consistent with the
     * order-independent equals.
     *
     * @return always 5
     */
    @Override
    public int hashCode() {
        int hash = 5;
        return hash;
    }

    private boolean contains(ListOfPoints other) {
        if (other != null && other.points != null) {
            // True when no point of other is missing here, so an empty other is always contained.
            return other.points.stream().noneMatch((point) -> (!containsPoint(point)));
        } else {
            return false;
        }
    }

    public boolean containsPoint(Point2D other) {
        if (points != null && !points.isEmpty()) {
            // An empty list contains nothing. Once the list is non-empty, the other::equals
            // reference throws NullPointerException for a null other.
            return points.stream().anyMatch(other::equals);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ListOfPoints{" + "points=" + Arrays.deepToString(points.toArray()) + '}';
    }
}
