/*
 * Orders points along a line segment by the directional path length from the line to each point,
 * ascending.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

import java.util.Comparator;

public class SortByVectorMagnitudeOnLine implements Comparator<double[]> {
    private LineSegmentAbsolute line;

    public LineSegmentAbsolute getLine() {
        return line;
    }

    public void setLine(LineSegmentAbsolute line) {
        this.line = line;
    }

    /**
     * The no-argument form leaves line null, so setLine must be called before compare, or the call
     * on line throws NullPointerException.
     */
    public SortByVectorMagnitudeOnLine() {
        this.line = null;
    }

    public SortByVectorMagnitudeOnLine(LineSegmentAbsolute line) {
        this.line = line;
    }

    @Override
    public int compare(double[] o1, double[] o2) {
        // Both points are measured against the same line, so the result depends only on the two
        // lengths.
        double d0 = line.directionalPathLengthTo(o1);
        double d1 = line.directionalPathLengthTo(o2);
        if (d0 < d1)
            return -1;
        else if (d0 > d1)
            return 1;
        else
            return 0;
    }
}
