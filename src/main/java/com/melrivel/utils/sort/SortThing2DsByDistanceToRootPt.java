/*
 * Comparator that orders callout things by distance from a fixed point, nearest first. Each thing
 * is converted to root 2D coordinates first, so the point must be given in those coordinates.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.callout.ICalloutThing;

import java.util.Comparator;

public class SortThing2DsByDistanceToRootPt implements Comparator<ICalloutThing>{

private final double[] pt;

public SortThing2DsByDistanceToRootPt(double[] pt) {
  this.pt = pt;
}

@Override
public int compare(ICalloutThing t1, ICalloutThing t2) {
  double[] v1 = t1.toRoot2DCoords();
  double[] v2 = t2.toRoot2DCoords();
  double dist1 = VecMath.distance(v1, pt);
  double dist2 = VecMath.distance(v2, pt);
  return ScalarMath.signum(dist1-dist2);
}

}
