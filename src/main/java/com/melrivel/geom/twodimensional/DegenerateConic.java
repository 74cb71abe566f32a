/*
 * Models a straight line as the degenerate conic a2*x + a1*y + a0 = 0. The three coefficients live
 * in its own fields and are mirrored into the parent's D, E and F, with the quadratic terms at
 * zero. Slope and a sample point are derived from the coefficients. Line-line intersection is
 * solved here, while points and nondegenerate conics run their own routines with this line as the
 * argument.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.space.ScalarMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class DegenerateConic extends Conic {
    
    /**
     * Coefficients of the x term, the y term and the constant; each setter also writes D, E or F
     * of the parent so both views agree.
     */
    private double a0, a1, a2;
    private Point2D.Double ptOnConic;
    
    // getters and setters
    public double getA0() {
        return a0;
    }
    
    public void setA0(double a0) {
        this.a0 = a0;
        super.setF(a0);
    }
    
    public double getA1() {
        return a1;
    }
    
    public void setA1(double a1) {
        this.a1 = a1;
        super.setE(a1);
    }
    
    public double getA2() {
        return a2;
    }
    
    public void setA2(double a2) {
        this.a2 = a2;
        super.setD(a2);
    }
    
    /**
     * Computed on first call and then cached, so a point given to a constructor or the setter
     * comes back unchanged, and the cached point stays as is if coefficients are set later. For a
     * vertical line (a1 zero), x is -a0/a2, the root of a2*x + a0: a2=2, a0=-6 gives x=3.
     * Otherwise x stays 0.
     */
    public Point2D.Double getPtOnConic() {
        if(ptOnConic == null) {
            double x = 0;
            if(ScalarMath.isZero(a1)) {
                if(ScalarMath.isZero(a2)) {
                    this.ptOnConic = new Point2D.Double(0,0);
                } else {
                    x = -a0/a2;
                }
            }
            double y = Polynomial.evaluateLinear(a2, a1, a0, x);
            this.ptOnConic = new Point2D.Double(x,y);
        }
        return ptOnConic;
    }
    
    public void setPtOnConic(Point2D.Double ptOnConic) {
        this.ptOnConic = ptOnConic;
    }
    
    // computed variables
    @Override
    public List<Double> getCoefficients() {
        List<Double> coefficients = new ArrayList<>();
        coefficients.add(a2);
        coefficients.add(a1);
        coefficients.add(a0);
        return coefficients;
    }

    // constructors
    public DegenerateConic() {
        super(0, 0, 0, 0, 0, 0);        
        this.ptOnConic = null;
    }
    
    public DegenerateConic(double[] ptOnConic) {
        super(0, 0, 0, 0, 0, 0);
        this.ptOnConic = new Point2D.Double(ptOnConic[0], ptOnConic[1]);
    }
    
    public DegenerateConic(double a2, double a1, double a0) {
        super(0, 0, 0, a2, a1, a0);
        this.a2 = a2;
        this.a1 = a1;
        this.a0 = a0;
        correctCoefficients();
        this.ptOnConic = null;
    }
    
    public DegenerateConic(double a2, double a1, double a0, double[] ptOnConic) {
        super(0, 0, 0, a2, a1, a0);
        this.a2 = a2;
        this.a1 = a1;
        this.a0 = a0;
        correctCoefficients();
        this.ptOnConic = new Point2D.Double(ptOnConic[0], ptOnConic[1]);
    }
    
    /**
     * Rewrites -0.0 as 0.0, since Math.abs(-0.0) == 0 holds; Double.equals and boxed comparisons
     * tell the two zeros apart.
     */
    private void correctCoefficients() {
        if(Math.abs(a2)==0) a2 = 0;
        if(Math.abs(a1)==0) a1 = 0;
        if(Math.abs(a0)==0) a0 = 0;
    }
    
    /**
     * A zero y coefficient means a vertical line, reported as positive infinity. Otherwise the
     * slope comes from solving for y: 2x - y + 3 = 0 (a2=2, a1=-1) gives 2.
     */
    public Double getSlope() {
        if(ScalarMath.isZero(a1)) return Double.POSITIVE_INFINITY;
        if(ScalarMath.isZero(a2)) return new Double(0);
        return (-a2/a1);
    }
    
    @Override
    public IntersectionInfo findIntersections(DegenerateConic that) {
        if(this.equals(that)) {
            return new IntersectionInfo(IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
        }
        if(that instanceof ConicPoint) {
            return that.findIntersections(this);
        }
        
        DegenerateConic C1 = this;
        DegenerateConic C2 = that;
        
        double x1 = C1.getPtOnConic().x;
        double x2 = C2.getPtOnConic().x;
        Double m1 = C1.getSlope();
        Double m2 = C2.getSlope();
        // Line returns its stored slope, which may be negative infinity; forcing both to positive
        // infinity lets Double.equals treat any two vertical lines as parallel.
        if(m1.isInfinite()) m1 = Double.POSITIVE_INFINITY;
        if(m2.isInfinite()) m2 = Double.POSITIVE_INFINITY;
        
        if(m1.equals(m2)) {
            if(m1.isInfinite()) {
                if(ScalarMath.equalAsPrimitives(x1, x2)) {
                    return new IntersectionInfo(IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
                } else {
                    return new IntersectionInfo();
                }
            }
            // Parallel non-vertical lines coincide only when their y-intercepts, -a0/a1, match.
            double b1 = -a0/a1;
            double b2 = -C2.a0/C2.a1;
            if(ScalarMath.equalAsPrimitives(b1, b2)) {
                return new IntersectionInfo(IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
            } else {
                return new IntersectionInfo();
            }
        } else {
            double x,y;
            if(m1.isInfinite()) {
                // C1 is vertical
                x = x1;
                y = (-C2.a2*x - C2.a0)/C2.a1;
            } else if (m2.isInfinite()) {
                x = x2;
                y = (-a2*x - a0)/a1;
            } else {
                double b1 = -a0/a1;
                double b2 = -C2.a0/C2.a1;
                // From equating m1*x + b1 with m2*x + b2. For x - y = 0 and -x - y + 2 = 0: m1=1,
                // b1=0, m2=-1, b2=2, so x = 2/2 = 1 and then y = (-1 - 0)/-1 = 1.
                x = (b2-b1)/(m1-m2);
                y = (-a2*x-a0)/a1;
            }
            x = (Math.abs(x)==0) ? 0 : x;
            y = (Math.abs(y)==0) ? 0 : y;
            return new IntersectionInfo( new double[]{x, y} );
        }
    }
    
    @Override
    public IntersectionInfo findIntersections(NondegenerateConic conic) {
        return conic.findIntersections(this);
    }
}
