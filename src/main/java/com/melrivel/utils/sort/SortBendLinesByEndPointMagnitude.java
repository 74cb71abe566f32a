/*
 * Orders bend lines by the distance of their end point from the origin in the line's own
 * coordinates.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;

public class SortBendLinesByEndPointMagnitude implements Comparator<BendLine> {

    private final boolean sortByIncreasingMag;

    public SortBendLinesByEndPointMagnitude(boolean sortByIncreasingMag) {
        this.sortByIncreasingMag = sortByIncreasingMag;
    }

    @Override
    public int compare(BendLine b1, BendLine b2) {
        double e1 = VecMath.magnitude(b1.getEndPoint().getPt());
        double e2 = VecMath.magnitude(b2.getEndPoint().getPt());
        // With true the result is signum(e2 - e1): magnitudes 3 and 5 give a positive value, so
        // the magnitude-5 line comes first.
        return sortByIncreasingMag ? ScalarMath.signum(e2-e1) : ScalarMath.signum(e1-e2);
    }
}
