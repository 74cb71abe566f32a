/*
 * Builds ellipses as general conics. Each constructor expands a geometric description into the
 * coefficients of A*x² + B*xy + C*y² + D*x + E*y + F = 0 and passes them to the
 * nondegenerate-conic parent. It also keeps the radii, rotation angle and center for direct
 * lookup. The axis helpers compare the two stored radii at call time instead of assuming which one
 * is larger.
 */
package com.melrivel.geom.twodimensional;

public class Ellipse extends NondegenerateConic {
    
    // new variables
    private double majorRad, minorRad, phi;
    /**
     * Stored and returned as the same array, not a copy, so a caller editing it changes this
     * ellipse's center.
     */
    private double[] center;
    
    // getters and setters
    public double[] getCenter() {
        return center;
    }
    
    public void setCenter(double[] center) {
        this.center = center;
    }
    
    public double getMajorRad() {
        return majorRad;
    }
    
    public void setMajorRad(double majorRad) {
        this.majorRad = majorRad;
    }
    
    public double getMinorRad() {
        return minorRad;
    }
    
    public void setMinorRad(double minorRad) {
        this.minorRad = minorRad;
    }

    // constructors. all implicit equations
    
    // rotated ellipse with radii R, r, rotation phi and center (h, k)
    public Ellipse(double R, double r, double phi, double h, double k) {
        // Expands r²u² + R²v² = R²r² with u = (x-h)cos phi + (y-k)sin phi and v = -(x-h)sin phi +
        // (y-k)cos phi. With phi = 0 this reduces to the axis-aligned constructor. R=2, r=1,
        // center (0,0) gives x² + 4y² - 4 = 0.
        super(R*R*Math.sin(phi)*Math.sin(phi)+r*r*Math.cos(phi)*Math.cos(phi),
                2*(r*r-R*R)*Math.cos(phi)*Math.sin(phi),
                R*R*Math.cos(phi)*Math.cos(phi)+r*r*Math.sin(phi)*Math.sin(phi),
                -2*(R*R*Math.sin(phi)*Math.sin(phi)+r*r*Math.cos(phi)*Math.cos(phi))*h-k*(2*(r*r-R*R)*Math.cos(phi)*Math.sin(phi)),
                -2*k*(R*R*Math.cos(phi)*Math.cos(phi)+r*r*Math.sin(phi)*Math.sin(phi))-h*(2*(r*r-R*R)*Math.cos(phi)*Math.sin(phi)),
                h*h*(R*R*Math.sin(phi)*Math.sin(phi)+r*r*Math.cos(phi)*Math.cos(phi))+h*k*(2*(r*r-R*R)*Math.cos(phi)*Math.sin(phi))+k*k*(R*R*Math.cos(phi)*Math.cos(phi)+r*r*Math.sin(phi)*Math.sin(phi))-r*r*R*R);
        this.majorRad = R;
        this.minorRad = r;
        this.phi = phi;
        this.center = new double[]{h,k};
    }
    public Ellipse(double R, double r, double phi, double[] center) {
        this(R, r, phi, center[0], center[1]);
    }
    
    // axis-aligned ellipse with center (h, k)
    public Ellipse(double R, double r, double h, double k) {
        // Same equation with phi fixed at 0, that is r²(x-h)² + R²(y-k)² = R²r² multiplied out.
        super(r*r, 0, R*R, -2*h*r*r, -2*k*R*R, r*r*h*h+R*R*k*k-R*R*r*r);
        this.majorRad = R;
        this.minorRad = r;
        this.phi = 0;
        this.center = new double[]{h, k};
    }

    public Ellipse(double R, double r, double[] center) {
        this(R, r, center[0], center[1]);
    }
    
    // implicit equation + 5 points
    public Ellipse(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        super(P0, P1, P2, P3, P4);
        computeParametersFromPoints(P0, P1, P2, P3, P4);
    }
    
    private void computeParametersFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        computeMajorRadFromPoints(P0, P1, P2, P3, P4);
        computeMinorRadFromPoints(P0, P1, P2, P3, P4);
        computePhiFromPoints(P0, P1, P2, P3, P4);
        computeCenterFromPoints(P0, P1, P2, P3, P4);
    }
    
    private void computeMajorRadFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        
    }
    
    private void computeMinorRadFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        
    }
    
    private void computePhiFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        
    }
    
    private void computeCenterFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        
    }
    
    private void recordConicCoeffs(double A, double B, double C, double D, double E, double F) {
        this.setA(A);
        this.setB(B);
        this.setC(C);
        this.setD(D);
        this.setE(E);
        this.setF(F);
    }
    
    /**
     * Constructors do not order the radii, so the larger one is chosen here: R=1, r=3 gives a
     * major axis of 6, while minorAxis gives 2.
     */
    public double majorAxis() {
        if(majorRad >= minorRad) {
            return 2*majorRad;
        }
        return 2*minorRad;
    }
    
    public double minorAxis() {
        if(minorRad <= majorRad) {
            return 2*minorRad;
        }
        return 2*majorRad;
    }
}
