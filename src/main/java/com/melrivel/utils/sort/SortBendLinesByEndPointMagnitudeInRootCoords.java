/*
 * Orders bend lines by the distance from the origin of their end points, ascending.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;

public class SortBendLinesByEndPointMagnitudeInRootCoords implements Comparator<BendLine> {

    @Override
    public int compare(BendLine b1, BendLine b2) {
        // Each end point is first converted to root 2D coordinates, so lines from different local
        // frames are compared in one frame.
        double e1 = VecMath.magnitude(b1.getCoordinate2DTransformer().toRoot2DCoords(b1.getEndPoint().getPt()));
        double e2 = VecMath.magnitude(b2.getCoordinate2DTransformer().toRoot2DCoords(b2.getEndPoint().getPt()));
        if (e1 < e2) {
            return -1;
        }

        else if (e1 > e2) {
            return 1;
        }

        else {
            return 0;
        }
    }
}
