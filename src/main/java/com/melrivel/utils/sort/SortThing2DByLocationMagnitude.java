/*
 * Comparator that orders 2D things by squared distance of their location from the origin, nearest
 * first. Squaring skips the square root but keeps the order, and the Constants.eps tolerance
 * applies to the squared values.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortThing2DByLocationMagnitude implements Comparator<Thing2D> {

@Override
public int compare(Thing2D o1, Thing2D o2) {
    double mag1 = VecMath.magnitudeSquared(o1.getLocation().getPt());
    double mag2 = VecMath.magnitudeSquared(o2.getLocation().getPt());
    if(ScalarMath.lessThan(mag1,mag2,Constants.eps)) return -1;
    if(ScalarMath.greaterThan(mag1,mag2,Constants.eps)) return 1;
    return 0;
}

}
