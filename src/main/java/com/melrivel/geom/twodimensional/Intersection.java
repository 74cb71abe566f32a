package com.melrivel.geom.twodimensional;

import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

/**
 * One point where two curves meet. Points within Constants.eps of each other are the same
 * intersection.
 */
public class Intersection {

    private final double[] point;

    public Intersection(double[] point) {
        this.point = point;
    }

    public double[] getPoint() {
        return point;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Intersection && VecMath.eq(point, ((Intersection) obj).point, Constants.eps);
    }

    @Override
    public int hashCode() {
        // Only the length is hashed, because equal intersections may differ by up to eps. Hashing
        // coordinates would split points that equals calls equal.
        return point.length;
    }
}
