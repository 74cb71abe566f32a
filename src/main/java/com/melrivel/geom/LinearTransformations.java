package com.melrivel.geom;

import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

/**
 * Plane transformations given by lines.
 */
public final class LinearTransformations {

    private LinearTransformations() {
    }

    /**
     * The mirror image of the point in the (infinite) line through the segment. A segment of zero
     * length gives the point reflected through that point.
     */
    public static double[] reflectPtAboutLine(LineSegmentAbsolute line, double[] pt) {
        double[] a = line.getStart();
        double[] b = line.getEnd();
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double[] foot;
        if (len2 == 0) {
            foot = new double[]{a[0], a[1]};
        } else {
            // t places the foot of the perpendicular along the segment. For (0,0)-(2,0) and pt
            // (1,3), t = 2/4 = 0.5, the foot is (1,0) and the result is (1,-3).
            double t = ((pt[0] - a[0]) * dx + (pt[1] - a[1]) * dy) / len2;
            foot = new double[]{a[0] + t * dx, a[1] + t * dy};
        }
        // Cloning keeps any coordinates past x and y, such as z, unchanged.
        double[] reflected = pt.clone();
        reflected[0] = 2 * foot[0] - pt[0];
        reflected[1] = 2 * foot[1] - pt[1];
        return reflected;
    }
}
