package com.melrivel.space;

import com.melrivel.utils.Constants;

/**
 * An open interval (min, max) of the real line; its ends are not in it.
 */
public class RealOpenInterval {

    private double min;
    private double max;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Whether the two share a point: intervals that only touch at an end do not.
     */
    public boolean intersects(RealOpenInterval other) {
        // Overlaps of eps or less count as only touching: (0,1) and (1,2) do not intersect, and
        // neither do (0,1) and (1 - eps/2, 2).
        return min < other.max - Constants.eps && other.min < max - Constants.eps;
    }

    /** Whether x is one of the ends, within Constants.eps. */
    public boolean isOnBoundary(double x) {
        return ScalarMath.equal(x, min, Constants.eps) || ScalarMath.equal(x, max, Constants.eps);
    }
}
