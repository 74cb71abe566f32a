/*
 * Orders path objects by area from largest to smallest, with ScalarMath deciding when two areas
 * are less or greater.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.Comparator;

public class SortByArea implements Comparator<PathObject> {

    @Override
    public int compare(PathObject t1, PathObject t2) {
        double a1 = t1.calcArea();
        double a2 = t2.calcArea();
        // A smaller first area returns 1, which puts it later in the order.
        if (ScalarMath.lessThan(a1, a2)) {
            return 1;
        }

        else if (ScalarMath.greaterThan(a1, a2)){
            return -1;
        }

        return 0;
    }
}
