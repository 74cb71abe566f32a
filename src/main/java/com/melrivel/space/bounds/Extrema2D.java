/*
 * Tracks the smallest and largest x and y seen over a set of 2D points or boxes, starting from
 * positive and negative infinity so that the first point sets both corners. The box can be merged
 * with another Extrema2D or a Rectangle2D, shifted, rotated corner by corner, and read back as
 * corners or as a Rectangle2D.
 */
package com.melrivel.space.bounds;

import com.melrivel.space.VecMath;

import java.awt.geom.Rectangle2D;
import java.util.List;

public class Extrema2D {

    private double[] min;
    private double[] max;

    public Extrema2D() {
        this.min = new double[]{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        this.max = new double[]{Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    }

    /**
     * Keeps the given arrays rather than copies, so later checkAgainst calls change the caller's
     * arrays in place.
     */
    public Extrema2D(double[] min, double[] max) {
        this.min = min;
        this.max = max;
    }
    
    public Extrema2D(double minX, double minY, double maxX, double maxY) {
        this.min = new double[] { minX, minY };
        this.max = new double[] { maxX, maxY };
    }
    
    public void calcExtremaFor(List<double[]> pts) {
        pts.forEach(pt -> checkAgainst(pt));
    }
    
    /**
     * Moves both corners by v, for example min {0,0} and max {2,1} plus {5,5} give {5,5} and
     * {7,6}.
     */
    public void add(double[] v) {
        min = VecMath.add(min, v);
        max = VecMath.add(max, v);
    }
    
    /**
     * Rotates only the two stored corner points, by an angle in degrees.
     */
    public void rotate(double angle) {
        min = VecMath.apply2DRotationDegrees(angle, min);
        max = VecMath.apply2DRotationDegrees(angle, max);
    }
    
    public void checkAgainst(Extrema2D other) {
        double[] otherMin = other.min, otherMax = other.max;
        if (otherMin[0] < min[0]) min[0] = otherMin[0];
        if (otherMin[1] < min[1]) min[1] = otherMin[1];
        
        if (otherMax[0] > max[0]) max[0] = otherMax[0];
        if (otherMax[1] > max[1]) max[1] = otherMax[1];
    }
    
    /**
     * Example: starting empty, checking {1,2} then {3,-1} leaves min {1,-1} and max {3,2}.
     */
    public void checkAgainst(double[] v) {
        if (v[0] < min[0]) min[0] = v[0];
        if (v[1] < min[1]) min[1] = v[1];
        
        if (v[0] > max[0]) max[0] = v[0];
        if (v[1] > max[1]) max[1] = v[1];
    }
    
    public void checkAgainst(Rectangle2D r) {
        double[] rectMin = { r.getMinX(), r.getMinY() };
        double[] rectMax = { r.getMaxX(), r.getMaxY() };
        Extrema2D rectExtrema = new Extrema2D(rectMin, rectMax);
        checkAgainst(rectExtrema);
    }
    
    /**
     * With min {1,-1} and max {3,2} this gives x 1, y -1, width 2, height 3.
     */
    public Rectangle2D.Double getRect() {
        double x = getMinX();
        double y = getMinY();
        double w = getMaxX() - x;
        double h = getMaxY() - y;
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * Returns the value through VecMath.makeDoubleArrayFinite rather than the raw field, which
     * stays infinite until a point is checked.
     */
    public double[] getMin() {
        return VecMath.makeDoubleArrayFinite(min);
    }
    
    public double getMinX() {
        return getMin()[0];
    }
    
    public double getMinY() {
        return getMin()[1];
    }

    public double[] getMax() {
        return VecMath.makeDoubleArrayFinite(max);
    }
    
    public double getMaxX() {
        return getMax()[0];
    }
    
    public double getMaxY() {
        return getMax()[1];
    }
    
    public double[] getLowerLeft() {
        return new double[] { getMin()[0], getMin()[1] };
    }
    
    public double[] getLowerRight() {
        return new double[] { getMax()[0], getMin()[1]};
    }
    
    public double[] getUpperRight() {
        return new double[] { getMax()[0], getMax()[1]};
    }
    
    public double[] getUpperLeft() {
        return new double[] { getMin()[0], getMax()[1]};
    }
}
