/*
 * Each helper builds a Line from the given value and returns whatever the conic's
 * findIntersections reports for it.
 */
package com.melrivel.geom.twodimensional;

public class ConicUtils {

    public static IntersectionInfo getPointsAtX(Conic c, double d) {
        Conic line = new Line(Double.valueOf(Double.POSITIVE_INFINITY), Double.valueOf(Double.NaN), d, 0.0);
        return c.findIntersections(line);
    }

    public static IntersectionInfo getPointsAtY(Conic c, double d) {
        Conic line = new Line(Double.valueOf(0.0), Double.valueOf(d), 0.0, d);
        return c.findIntersections(line);
    }
}
