/*
 * Orders 2D vectors by their length from the origin, shortest first, using exact comparison.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;

import java.util.Comparator;

public class SortByVectorMagnitude implements Comparator<double[]> {

    @Override
    public int compare(double[] o1, double[] o2) {
        double e1 = VecMath.magnitude(o1);
        double e2 = VecMath.magnitude(o2);
        if (e1 < e2)
            return -1;
        else if (e1 > e2)
            return 1;
        else
            return 0;
    }
}
