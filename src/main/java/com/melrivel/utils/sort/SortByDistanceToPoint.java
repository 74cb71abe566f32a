/*
 * Orders 2D points by their distance to a fixed point held by the comparator, nearest first.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

import java.util.Comparator;

public class SortByDistanceToPoint implements Comparator<double[]> {

    /**
     * The array is stored as given, so changing it after construction changes later comparisons.
     */
    private final double[] pt;

    public SortByDistanceToPoint(double[] pt) {
        this.pt = pt;
    }

    @Override
    public int compare(double[] o1, double[] o2) {
        double d1 = VecMath.distance(o1, pt);
        double d2 = VecMath.distance(o2, pt);
        return ScalarMath.signum(d1 - d2);
    }
}
