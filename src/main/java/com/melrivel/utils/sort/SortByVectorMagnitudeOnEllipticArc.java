/*
 * Orders points on an elliptic arc by the size of their angular offset from the arc start around
 * the centre. The start point itself is handled before any angle is computed.
 */
package com.melrivel.utils.sort;

import com.melrivel.formula.Conversions;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegmentAbsolute;

import java.util.Comparator;

public class SortByVectorMagnitudeOnEllipticArc implements Comparator<double[]> {
    private EllipticArcSegmentAbsolute arc;
    private double[] start;
    private double theta0;

    public SortByVectorMagnitudeOnEllipticArc(EllipticArcSegmentAbsolute arc) {
        this.arc = arc;

        // convert start to local coords
        start = VecMath.subtract(arc.getStart(),arc.getCenter());

        // calculate theta0 for the arc segment
        theta0 = Conversions.mod2Pi(Math.atan2(start[1], start[0]), true);
    }

    @Override
    public int compare(double[] o1, double[] o2) {
        // A point equal to the start always sorts before the other; if both are the start, they
        // compare equal.
        if (VecMath.equal2D(o1, arc.getStart())) {
            return VecMath.equal2D(o2, arc.getStart()) ? 0 : -1;
        } else if (VecMath.equal2D(o2, arc.getStart())) {
            return 1;
        }

        o1 = VecMath.subtract(o1,arc.getCenter());
        o2 = VecMath.subtract(o2,arc.getCenter());

        // The angle is taken about the centre with atan2, just as it is for the start when theta0
        // is built.
        double theta1 = Conversions.mod2Pi(Math.atan2(o1[1], o1[0]), true);
        double theta2 = Conversions.mod2Pi(Math.atan2(o2[1], o2[0]), true);

        // The arc's direction is passed through, so the offset is measured along the way the arc
        // turns.
        double d1 = VecMath.subtractRadianThetas(theta1, theta0, arc.isCCW());
        double d2 = VecMath.subtractRadianThetas(theta2, theta0, arc.isCCW());

        // Because absolute values are compared, the order is ascending by offset for both
        // directions. Ties, including equal offsets of opposite sign, return 0.
        d1 = Math.abs(d1);
        d2 = Math.abs(d2);
        if (d1 < d2)
            return -1;
        else if (d1 > d2)
            return 1;
        else
            return 0;
    }
}
