/*
 * Orders points on a circular arc by their angle from the arc's start, measured around its centre.
 * theta0 is fixed once, when the comparator is built.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;

import java.util.Comparator;

public class SortByVectorMagnitudeOnArc implements Comparator<double[]> {
    private CircularArcSegmentAbsolute arc;
    private double[] start;
    private double theta0;

    public SortByVectorMagnitudeOnArc(CircularArcSegmentAbsolute arc) {
        this.arc = arc;

        // convert start to local coords
        start = VecMath.subtract(arc.getStart(),arc.getCenter());

        // calculate theta0 for the arc segment
        theta0 = Math.atan2(start[1],start[0]);
    }

    @Override
    public int compare(double[] o1, double[] o2) {
        // Both points are shifted to centre-relative form so atan2 gives their angle: with centre
        // (0,0), start (1,0) gives theta0 0 and point (0,1) gives pi/2.
        o1 = VecMath.subtract(o1,arc.getCenter());
        o2 = VecMath.subtract(o2,arc.getCenter());

        double theta1 = Math.atan2(o1[1],o1[0]);
        double theta2 = Math.atan2(o2[1],o2[0]);

        // The counter-clockwise branch puts the point with the smaller CCW offset from theta0
        // first.
        if (arc.getIsCCW()) {
            if (VecMath.subtractRadianThetasCCW(theta1,theta0) < VecMath.subtractRadianThetasCCW(theta2,theta0))
                return -1;
            else if (VecMath.subtractRadianThetasCCW(theta1,theta0) > VecMath.subtractRadianThetasCCW(theta2,theta0))
                return 1;
            else
                return 0;
        }
        else {
            // The clockwise branch reverses the result: the point with the smaller
            // subtractRadianThetasCW offset sorts later.
            if (VecMath.subtractRadianThetasCW(theta1,theta0) < VecMath.subtractRadianThetasCW(theta2,theta0))
                return 1;
            else if (VecMath.subtractRadianThetasCW(theta1,theta0) > VecMath.subtractRadianThetasCW(theta2,theta0))
                return -1;
            else
                return 0;
        }
    }
}
