/*
 * Orders points along any path segment by picking, on each comparison, the matching line,
 * circular-arc or elliptic-arc comparator.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Comparator;

public class SortByVectorMagnitudeOnSegment implements Comparator<double[]> {
    private PathSegmentAbsolute segment;

    public PathSegmentAbsolute getSegment() {
        return segment;
    }

    public void setSegment(PathSegmentAbsolute segment) {
        this.segment = segment;
    }

    /**
     * The segment stays null until setSegment is called, and compare needs one, so call setSegment
     * first.
     */
    public SortByVectorMagnitudeOnSegment() {
        this.segment = null;
    }

    /**
     * The comparator keeps segment.copy() rather than the argument, while setSegment stores its
     * argument directly.
     */
    public SortByVectorMagnitudeOnSegment(PathSegmentAbsolute segment) {
        this.segment = segment.copy();
    }

    /**
     * The start of the copy is moved to start, which the arc comparators then use as their zero
     * angle.
     */
    public SortByVectorMagnitudeOnSegment(PathSegmentAbsolute segment, double[] start) {
        this.segment = segment.copy();
        this.segment.setStart(start);
    }

    @Override
    public int compare(double[] o1, double[] o2) {
        // A new delegate is made on each call, so the arc forms recompute theta0 every time. Any
        // segment that is neither a line nor a circular arc is cast to EllipticArcSegmentAbsolute,
        // which throws ClassCastException for other types.
        if (segment instanceof LineSegmentAbsolute)
            return new SortByVectorMagnitudeOnLine((LineSegmentAbsolute) segment).compare(o1, o2);
        else if (segment instanceof CircularArcSegmentAbsolute)
            return new SortByVectorMagnitudeOnArc((CircularArcSegmentAbsolute) segment).compare(o1, o2);
        else
            return new SortByVectorMagnitudeOnEllipticArc((EllipticArcSegmentAbsolute) segment).compare(o1, o2);
    }
}
