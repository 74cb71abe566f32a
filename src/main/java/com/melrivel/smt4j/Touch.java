package com.melrivel.smt4j;

import java.awt.Point;

/**
 * One finger on the touch surface, at a point in screen pixels.
 */
public class Touch {

    private final Point currentPoint;

    /**
     * The given Point is kept itself, and since Point is mutable, later edits to it show through.
     */
    public Touch(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }
}
