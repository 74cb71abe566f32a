/*
 * Comparator that orders snap points by their distance from a fixed point, nearest first, using
 * the sign of the plain difference with no tolerance.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.SnapPoint2D;

import java.util.Comparator;

public class SortSnapPoint2DsByDistanceToPoint implements Comparator<SnapPoint2D> {

private final double[] pt;

public SortSnapPoint2DsByDistanceToPoint(double[] pt) {
    this.pt = pt;
}

@Override
public int compare(SnapPoint2D o1, SnapPoint2D o2) {
    double d1 = VecMath.distance(o1.getPt(), pt);
    double d2 = VecMath.distance(o2.getPt(), pt);
    return ScalarMath.signum(d1-d2);
}

}
