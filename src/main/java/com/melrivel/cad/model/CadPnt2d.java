/*
 * A 2D point with copying, distance and tolerance equality; the one-argument eq uses the shared
 * Constants.eps tolerance.
 */
package com.melrivel.cad.model;

import com.melrivel.utils.Constants;

public interface CadPnt2d {

    double X();
    double Y();
    double[] getArray();

    CadPnt2d copy();

    default boolean eq(CadPnt2d otherPt) {
        return eq(otherPt,Constants.eps);
    }

    boolean eq(CadPnt2d otherPt, double eps);

    double distance(CadPnt2d point);
}
