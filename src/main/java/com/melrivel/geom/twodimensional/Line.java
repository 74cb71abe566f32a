/*
 * Describes a line by slope and y-intercept and converts them once, at construction, into the a2*x
 * + a1*y + a0 = 0 coefficients of the degenerate-conic parent. A vertical line takes its x from
 * the given point instead. getSlope returns the stored value rather than deriving it from the
 * coefficients.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

public class Line extends DegenerateConic {
    
    private Double m,b;
    
    @Override
    public Double getSlope() {
        return m;
    }
    
    public void setSlope(Double m) {
        this.m = m;
    }
    
    public Double getYInt() {
        return b;
    }
    
    public void setYInt(Double b) {
        this.b = b;
    }
    
    public Line(Double m, Double b, double[] ptOnLine) {
        super(ptOnLine);
        this.m = m;
        this.b = b;
        // Runs after the field assignments because the superclass constructor executes before m
        // and b are set; the point supplies x for a vertical line.
        computeCoefficients(ptOnLine);
    }
    public Line(Double m, Double b, double x0, double y0) {
        this(m, b, new double[]{x0,y0});
    }
    public Line(double[] p, double[] q) {
        super(p);
        this.m = VecMath.slope(p, q);
        this.b = VecMath.yIntercept(m, p);
        computeCoefficients(p);
    }
    
    public Line(LineSegmentAbsolute line) {
        this(line.slope(), line.yIntercept(), line.getStart());
    }
    
    /**
     * Non-vertical gives m*x - y + b = 0, so m=2, b=3 yields a2=2, a1=-1, a0=3. A vertical line
     * through (4,5) yields x - 4 = 0.
     */
    private void computeCoefficients(double[] p) {
        super.setA2(computeXCoeff(m));
        super.setA1(computeYCoeff(m));
        super.setA0(computeConstantCoeff(m, b, p));
    }
    
    private double computeXCoeff(Double m) {
        if(ScalarMath.isZero(m)) {
            return 0;
        } else if(ScalarMath.isInfinite(m)) {
            return 1;
        } else {
            return m;
        }
    }
    
    private double computeYCoeff(Double m) {
        if(ScalarMath.isInfinite(m)) {
            return 0;
        } else {
            return -1;
        }
    }

    private double computeConstantCoeff(Double m, Double b, double[] p) {
        if(ScalarMath.isInfinite(m)) {
            return -1*p[0];
        } else {
            return b;
        }
    }
}
