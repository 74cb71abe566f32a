package com.melrivel.geom.twodimensional;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Helper routines for comparing, combining and measuring Area objects.
 *
 */
public class AreaMath {

    /**
     * This checks to see of two areas are equal within some tolerance.
     *
     * @param a1
     * @param a2
     * @param tolerance
     * @return
     */
    public static boolean equals(Area a1, Area a2, double tolerance) {
        Area a = new Area(a1);
        // The exclusive-or holds the parts that are in only one of the two areas; empty means they
        // match.
        a.exclusiveOr(a2);

        // The given tolerance decides how small a difference still counts as empty.
        return isEmptyArea(a, tolerance);
    }

    /**
     * returns true if area1 is contained in area2;
     *
     * @param a1
     * @param a2
     * @return
     */
    public static boolean isAreaContainedIn(Area a1, Area a2) {
        Area a = new Area(a1);
        a.subtract(a2);

        return isEmptyArea(a, Constants.eps);
    }

    /**
     * Checks two areas for intersection.
     *
     * @param a1
     * @param a2
     * @return
     */
    public static boolean doAreasIntersect(Area a1, Area a2) {
        Area a = new Area(a1);
        a.intersect(a2);
        return !isEmptyArea(a, Constants.eps);
    }

    /**
     * Create an area which the union of the areas supplied by the arguement.
     *
     * @param areas a List<Area> to be unioned
     * @return
     */
    public static Area createUnion(List<Area> areas) {
        Area union = new Area();
        // An empty list gives an empty Area.
        areas.stream().forEach(area -> union.add(area));
        return union;
    }

    /**
     * Check the area for emptiness. Returns true if the Area is devoid of any
     * additional information.
     *
     * @param a
     * @return
     */
    public static boolean isEmptyArea(Area a) {
        return AreaMath.isEmptyArea(a, Constants.eps);
    }

    /**
     * Check the area for emptiness with a given tolerance. Returns true if the
     * Area is devoid of any additional information.
     *
     * @param a
     * @param tolerance
     * @return
     */
    public static boolean isEmptyArea(Area a, double tolerance) {
        if (a.isEmpty()) {
            return true;
        }

        Rectangle2D r = a.getBounds2D();
        // A bounds rectangle that is empty within 0.01 counts as empty before the area is
        // computed.
        if (RectangleMath.isEmpty(r, 0.01)) {
            return true;
        }

        // Slivers with tiny measured area count as empty.
        return ScalarMath.isZero(areaOf(a), tolerance);

    }

    /**
     * Does area1 fill area2? This is best answered is area2 is a bounding box.
     *
     * @param area1
     * @param area2
     * @return
     */
    public static boolean coversAreaWith(Area area1, Area area2) {
        Area newArea = new Area(area1);
        newArea.subtract(area2);
        return AreaMath.isEmptyArea(newArea);
    }

    /**
     * Calculates my own area calculation. It makes bezier curves from
     * the segments and calcs the area under the curve.
     *
     * @param a
     * @return
     */
    public static double areaOf(Area a) {
        return AreaMath.areaOf(a.getPathIterator(null));
    }

    /**
     * Calculates my own area calculation. It makes bezier curves from
     * the segments and calcs the area under the curve.
     *
     * @param gp
     * @return area enclosed by the path
     */
    public static double areaOf(Path2D.Double gp) {
        return AreaMath.areaOf(gp.getPathIterator(null));
    }

    /**
     * Sums the signed area under each piece; for a closed path the sum is the enclosed area, with
     * the sign set by direction.
     */
    private static double areaOf(PathIterator iterator) {
        double area = 0;
        double[] coords = new double[6];
        double[] start = {0, 0};
        double[] P0 = {0, 0};
        while (!iterator.isDone()) {
            int segType = iterator.currentSegment(coords);
            // Not every slot is filled for every segment type, so only the slots that type uses
            // are read.
            double[] P1 = {coords[0], coords[1]};
            double[] P2 = {coords[2], coords[3]};
            double[] P3 = {coords[4], coords[5]};
            // index of the segment's end point in coords
            int i = 0;
            switch (segType) {
                case PathIterator.SEG_CLOSE:
                    // SEG_CLOSE adds the closing line back to the subpath start.
                    BezierCurve curve = new LinearBezier(P0, start);
                    area += curve.areaUnderCurve();
                    break;
                case PathIterator.SEG_LINETO:
                    curve = new LinearBezier(P0, P1);
                    area += curve.areaUnderCurve();
                    break;
                case PathIterator.SEG_QUADTO:
                    curve = new QuadraticBezier(P0, P1, P2);
                    area += curve.areaUnderCurve();
                    i = 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    curve = new CubicBezier(P0, P1, P2, P3);
                    area += curve.areaUnderCurve();
                    i = 4;
                    break;
                // A moveTo adds no area but records the subpath start for a later close.
                case PathIterator.SEG_MOVETO:
                    start = P1;
                    break;
            }

            iterator.next();
            // The end point of this segment becomes the start of the next; for SEG_CLOSE coords
            // keeps its last values.
            P0 = new double[]{coords[i], coords[i + 1]};
        }

        return area;
    }

}
