/*
 * Orders 2D points by x coordinate alone, using ScalarMath.signum of the difference.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;

import java.util.Comparator;

public class SortByXValues implements Comparator<double[]> {
    @Override
    public int compare(double[] v1, double[] v2) {
        return ScalarMath.signum(v1[0]-v2[0]);
    }
}
