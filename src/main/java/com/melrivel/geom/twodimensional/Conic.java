package com.melrivel.geom.twodimensional;

import Jama.Matrix;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A conic section is the locus of a point whose distance from a fixed point
 * (the focus) in a constant ratio (the eccentricity) to its distance from a
 * fixed line (the directrix). It has much of its root in Euclidean geometry, in
 * particular circles, points and lines.
 *
 *
 * The conic section is defined as the zero-set of the equation: Ax^2 + Bxy +
 * Cy^2 + Dx + Ey + F = 0
 *
 */
public abstract class Conic {
    
    private double A;
    private double B;
    private double C;
    private double D;
    private double E;
    private double F;

    public double getA() {
        return A;
    }

    public void setA(double A) {
        this.A = A;
        // Math.abs(-0.0) == 0 is true, so this turns -0.0 into +0.0. That matters because hashCode
        // uses doubleToLongBits, which gives the two zeros different bits.
        if (Math.abs(this.A) == 0) {
            this.A = 0;
        }
    }

    public double getB() {
        return B;
    }

    public void setB(double B) {
        this.B = B;
        if (Math.abs(this.B) == 0) {
            this.B = 0;
        }
    }

    public double getC() {
        return C;
    }

    public void setC(double C) {
        this.C = C;
        if (Math.abs(this.C) == 0) {
            this.C = 0;
        }
    }

    public double getD() {
        return D;
    }

    public void setD(double D) {
        this.D = D;
        if (Math.abs(this.D) == 0) {
            this.D = 0;
        }
    }

    public double getE() {
        return E;
    }

    public void setE(double E) {
        this.E = E;
        if (Math.abs(this.E) == 0) {
            this.E = 0;
        }
    }

    public double getF() {
        return F;
    }

    public void setF(double F) {
        this.F = F;
        if (Math.abs(this.F) == 0) {
            this.F = 0;
        }
    }

    public List<Double> getCoefficients() {
        List<Double> coefficients = new ArrayList<>();
        coefficients.add(A);
        coefficients.add(B);
        coefficients.add(C);
        coefficients.add(D);
        coefficients.add(E);
        coefficients.add(F);
        return coefficients;
    }

    public Conic(double A, double B, double C, double D, double E, double F) {
        this.A = A;
        this.B = B;
        this.C = C;
        this.D = D;
        this.E = E;
        this.F = F;
        correctCoefficients();
    }

    /**
     * Constructs a conic section by deriving its coefficients from points that
     * lie on the conic. In particular, given the constraint Ax^2 + Bxy + Cy^2 +
     * Dx + Ey + F = 0, we need 5 points to definitively construct a unique
     * conic.
     *
     * @param P0 point on the conic section
     * @param P1 point on the conic section
     * @param P2 point on the conic section
     * @param P3 point on the conic section
     * @param P4 point on the conic section
     */
    public Conic(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        // The coefficients come from the points, so the fields are only set after this call.
        computeCoefficientsFromPoints(P0, P1, P2, P3, P4);
        correctCoefficients();
    }

    /**
     * computes the coefficients from the 5 points on the conic section
     *
     * @param P0 point on the conic section
     * @param P1 point on the conic section
     * @param P2 point on the conic section
     * @param P3 point on the conic section
     * @param P4 point on the conic section
     */
    private void computeCoefficientsFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        double x0 = P0[0];
        double y0 = P0[1];
        double x1 = P1[0];
        double y1 = P1[1];
        double x2 = P2[0];
        double y2 = P2[1];
        double x3 = P3[0];
        double y3 = P3[1];
        double x4 = P4[0];
        double y4 = P4[1];

        // create the matrix and take its det to get the value of A
        double[][] coeffArray = {{x0 * y0, y0 * y0, x0, y0, 1},
        {x1 * y1, y1 * y1, x1, y1, 1},
        {x2 * y2, y2 * y2, x2, y2, 1},
        {x3 * y3, y3 * y3, x3, y3, 1},
        {x4 * y4, y4 * y4, x4, y4, 1}};
        Matrix M = new Matrix(coeffArray); // create matrix with the above array
        //M.det() returns the value of the determinate of matrix M
        // The coefficients are the determinate of the matrix with a different set of terms
        A = M.det();

        coeffArray = new double[][]{{x0 * x0, y0 * y0, x0, y0, 1},
        {x1 * x1, y1 * y1, x1, y1, 1},
        {x2 * x2, y2 * y2, x2, y2, 1},
        {x3 * x3, y3 * y3, x3, y3, 1},
        {x4 * x4, y4 * y4, x4, y4, 1}};
        M = new Matrix(coeffArray);
        B = -M.det();

        coeffArray = new double[][]{{x0 * x0, x0 * y0, x0, y0, 1},
        {x1 * x1, x1 * y1, x1, y1, 1},
        {x2 * x2, x2 * y2, x2, y2, 1},
        {x3 * x3, x3 * y3, x3, y3, 1},
        {x4 * x4, x4 * y4, x4, y4, 1}};
        M = new Matrix(coeffArray);
        C = M.det();

        coeffArray = new double[][]{{x0 * x0, x0 * y0, y0 * y0, y0, 1},
        {x1 * x1, x1 * y1, y1 * y1, y1, 1},
        {x2 * x2, x2 * y2, y2 * y2, y2, 1},
        {x3 * x3, x3 * y3, y3 * y3, y3, 1},
        {x4 * x4, x4 * y4, y4 * y4, y4, 1}};
        M = new Matrix(coeffArray);
        D = -M.det();

        coeffArray = new double[][]{{x0 * x0, x0 * y0, y0 * y0, x0, 1},
        {x1 * x1, x1 * y1, y1 * y1, x1, 1},
        {x2 * x2, x2 * y2, y2 * y2, x2, 1},
        {x3 * x3, x3 * y3, y3 * y3, x3, 1},
        {x4 * x4, x4 * y4, y4 * y4, x4, 1}};
        M = new Matrix(coeffArray);
        E = M.det();

        coeffArray = new double[][]{{x0 * x0, x0 * y0, y0 * y0, x0, y0},
        {x1 * x1, x1 * y1, y1 * y1, x1, y1},
        {x2 * x2, x2 * y2, y2 * y2, x2, y2},
        {x3 * x3, x3 * y3, y3 * y3, x3, y3},
        {x4 * x4, x4 * y4, y4 * y4, x4, y4}};
        M = new Matrix(coeffArray);
        F = -M.det();

    }

    /**
     * This normalises negative zero to positive zero, the same way the setters do. It keeps equal
     * conics giving equal hashCode values.
     */
    private void correctCoefficients() {
        if (Math.abs(A) == 0) {
            A = 0;
        }
        if (Math.abs(B) == 0) {
            B = 0;
        }
        if (Math.abs(C) == 0) {
            C = 0;
        }
        if (Math.abs(D) == 0) {
            D = 0;
        }
        if (Math.abs(E) == 0) {
            E = 0;
        }
        if (Math.abs(F) == 0) {
            F = 0;
        }
    }
    
    public abstract IntersectionInfo findIntersections(DegenerateConic that);

    public abstract IntersectionInfo findIntersections(NondegenerateConic that);

    /**
     * Any conic that is not a DegenerateConic is cast to NondegenerateConic. A third subclass
     * would throw ClassCastException here.
     */
    public IntersectionInfo findIntersections(Conic that){
        if(that instanceof DegenerateConic){
            return this.findIntersections((DegenerateConic)that);
        }
        return this.findIntersections((NondegenerateConic)that);
    }
    

    /**
     *
     * @param x
     * @param y
     * @return true if the point is on the conic
     */
    public boolean isOnConic(double x, double y) {
        // The test uses ScalarMath's zero tolerance rather than exact equality, so points with
        // small rounding error still count as on the conic.
        return ScalarMath.isZero(A * x * x + B * x * y + C * y * y + D * x + E * y + F);
    }

    /**
     *
     * @param pt
     * @return true if the point is on the conic defined by A,B,C,D,E and F
     * within the default small tolerance
     */
    public boolean isOnConic(double[] pt) {
        return isOnConic(pt[0], pt[1]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Conic other = (Conic) obj;
        if (!ScalarMath.equalAsPrimitives(this.A, other.A)) {
            return false;
        }
        if (!ScalarMath.equalAsPrimitives(this.B, other.B)) {
            return false;
        }
        if (!ScalarMath.equalAsPrimitives(this.C, other.C)) {
            return false;
        }
        if (!ScalarMath.equalAsPrimitives(this.D, other.D)) {
            return false;
        }
        if (!ScalarMath.equalAsPrimitives(this.E, other.E)) {
            return false;
        }
        if (!ScalarMath.equalAsPrimitives(this.F, other.F)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Mixes the raw bits of each coefficient. Coefficients that equalAsPrimitives treats as
        // equal but that differ in bits can hash differently.
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.A) ^ (Double.doubleToLongBits(this.A) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.B) ^ (Double.doubleToLongBits(this.B) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.C) ^ (Double.doubleToLongBits(this.C) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.D) ^ (Double.doubleToLongBits(this.D) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.E) ^ (Double.doubleToLongBits(this.E) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.F) ^ (Double.doubleToLongBits(this.F) >>> 32));
        return hash;
    }
    
    public double[] getGradientVec(double x0, double y0) throws PointNotOnConicException {
        // The gradient is only given for points on the conic. Elsewhere it throws
        // PointNotOnConicException.
        if(!isOnConic(x0, y0)) throw new PointNotOnConicException();
        
        // These are the partial derivatives of Ax^2+Bxy+Cy^2+Dx+Ey+F with respect to x and y.
        double f_x = 2 * A * x0 + B * y0 + D;
        double f_y = 2 * C * y0 + B * x0 + E;

        return new double[] {f_x,f_y};
    }
    
    public double[] getGradientVec(double[] pt) throws PointNotOnConicException {
        return getGradientVec(pt[0], pt[1]);
    }

}
