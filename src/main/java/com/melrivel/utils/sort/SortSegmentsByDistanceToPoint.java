/*
 * Comparator that orders path segments by how far each segment's end point lies from a fixed
 * point, nearest first, with distances compared under the Constants.eps tolerance. When end
 * distances tie, segments are ordered by direction: the end-minus-start angle is reduced with
 * mod180 and folded to min(angle, 180 - angle), so a reduced angle of 170 gives 10 and sorts
 * before one of 30. It returns 0 only when both measures tie.
 */
package com.melrivel.utils.sort;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortSegmentsByDistanceToPoint implements Comparator<PathSegmentAbsolute> {

private final double[] pt;

public SortSegmentsByDistanceToPoint(double[] pt) {
    this.pt = pt;
}

@Override
public int compare(PathSegmentAbsolute p1, PathSegmentAbsolute p2) {
//first compare distance of end point from pt
    double v1 = VecMath.magnitude(VecMath.subtract(p1.getEnd(),pt));
    double v2 = VecMath.magnitude(VecMath.subtract(p2.getEnd(),pt));
    if(ScalarMath.lessThan(v1, v2, Constants.eps)) return -1;
    if(ScalarMath.greaterThan(v1, v2, Constants.eps)) return 1;
//distance the same, compare slope
    double[] e1 = VecMath.subtract(p1.getEnd(), p1.getStart());
    double[] e2 = VecMath.subtract(p2.getEnd(), p2.getStart());
    double angle1 = Conversions.mod180(VecMath.angle2DDegrees(e1),true);
    double angle2 = Conversions.mod180(VecMath.angle2DDegrees(e2), true);
    double diff1 = Math.min(angle1,180-angle1);
    double diff2 = Math.min(angle2,180-angle2);
    if(ScalarMath.lessThan(diff1, diff2, Constants.eps)) return -1;
    if(ScalarMath.greaterThan(diff1, diff2, Constants.eps)) return 1;
    return 0;
}

}
