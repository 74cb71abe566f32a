/*
 * Orders numbers by signed value, not absolute size, so -3 sorts before 1.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;

import java.util.Comparator;

public class SortByScalarMagnitude implements Comparator<Double> {
    @Override
    public int compare(Double o1, Double o2) {
        return ScalarMath.signum(o1 - o2);
    }
}
