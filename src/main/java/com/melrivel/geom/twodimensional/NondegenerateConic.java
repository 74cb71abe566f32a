package com.melrivel.geom.twodimensional;

import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A conic in general form A*x^2 + B*x*y + C*y^2 + D*x + E*y + F = 0. It only adds intersection
 * routines; the coefficients live in Conic.
 */
public class NondegenerateConic extends Conic {

    public NondegenerateConic(double A, double B, double C, double D, double E, double F) {
        super(A, B, C, D, E, F);
    }

    public NondegenerateConic(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        super(P0, P1, P2, P3, P4);
    }

    @Override
    public IntersectionInfo findIntersections(DegenerateConic conic) {
        // A point conic has its own routine. The line reduction below expects a line a*x + b*y + c
        // = 0.
        if (conic instanceof ConicPoint) {
            return conic.findIntersections(this);
        }
        List<double[]> intersections = new ArrayList<double[]>();

        //just expand out the coefficients
        double A = this.getA();
        double B = this.getB();
        double C = this.getC();
        double D = this.getD();
        double E = this.getE();
        double F = this.getF();
        // The line is a*x + b*y + c = 0, with a the x coefficient, b the y coefficient and c the
        // constant.
        double a = conic.getA2();
        double b = conic.getA1();
        double c = conic.getA0();

        //Reduce the quadratic in two variables to a univariate quadratic

        if (isZero(b)) {
            //this is a vertical line
            if (!isZero(a)) {
                double p = -c / a;
                double x = p;
                // Substituting x = p gives C*y^2 + (p*B + E)*y + (p^2*A + p*D + F) = 0. Example:
                // the unit circle (A = C = 1, F = -1) and x = 0.5 give y^2 - 0.75 = 0, so y =
                // ±0.866.
                RootInfo rootInfo = Polynomial.solveQuadratic(C, p * B + E, p * p * A + p * D + F);
                List<Root> quadRoots = rootInfo.getRoots();
                for (Root root : quadRoots) {
                    double y = root.getDVal();
                    intersections.add(new double[]{x, y});
                }
            }
        } else if (isZero(a)) {
            //horizontal line, plug back into conic equation
            if (!isZero(b)) {
                double q = -c / b;
                double y = q;
                // Substituting y = q gives A*x^2 + (q*B + D)*x + (q^2*C + q*E + F) = 0.
                List<Root> quadRoots = Polynomial.solveQuadratic(A, q * B + D, q * q * C + q * E + F).getRoots();
                for (Root root : quadRoots) {
                    double x = root.getDVal();
                    intersections.add(new double[]{x, y});
                }
            }
        } else {
            // Both coefficients are nonzero here, so the line solves for y. For example, x + 2y -
            // 4 = 0 gives P = -0.5 and Q = 2.
            double P = -a / b;//y = Px + Q
            double Q = -c / b;
            //Make the reduction
            double c0 = Q * (Q * C + E) + F;
            double c1 = Q * B + D + P * (2 * Q * C + E);
            double c2 = A + P * (B + P * C);
            //Get the roots
            List<Root> quadRoots = Polynomial.solveQuadratic(c2, c1, c0).getRoots();
            //Put back into line y=Px+Q
            for (Root root : quadRoots) {
                double x = root.getDVal();
                double y = P * x + Q;
                intersections.add(new double[]{x, y});
            }
        }
        return new IntersectionInfo(intersections);
    }

    @Override
    public IntersectionInfo findIntersections(NondegenerateConic conic) {
        // Identical conics would make the resultant vanish identically. They are reported as an
        // overlap instead of as points.
        if (this.equals(conic)) {
            return new IntersectionInfo(IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
        }
        //roots in y of the fourth degree univariate polynomial
        List<Root> bezoutRoots = getBezoutRoots(conic);

        //Solutions for y are gotten via bezout's method and x's are gotten by back-substitution into one of the conics.

        //just expand out the coefficients
        double A0 = this.getA();
        // B is halved to match the symmetric form A*x^2 + 2*B*x*y + C*y^2 that the resultant terms
        // use.
        double B0 = 0.5 * this.getB();
        double C0 = this.getC();
        double D0 = this.getD();
        double E0 = this.getE();
        double F0 = this.getF();
        double A1 = conic.getA();
        double B1 = 0.5 * conic.getB();
        double C1 = conic.getC();
        double D1 = conic.getD();
        double E1 = conic.getE();
        double F1 = conic.getF();

        List<double[]> intersections = new ArrayList<double[]>();
        double x, y;
        // Each y gives up to two x values from the first conic. Only those that also satisfy the
        // second conic are kept. A repeated quartic root can therefore add the same point more
        // than once.
        for (Root root : bezoutRoots) {
            //get the y value and find the x via the quadratic formula
            y = root.getDVal();
            //reduce the problem to a quadratic in x and solve
            double c0 = C0 * y * y + E0 * y + F0;
            double c1 = 2 * B0 * y + D0;
            double c2 = A0;
            List<Root> quadRoots = Polynomial.solveQuadratic(c2, c1, c0).getRoots();
            //we may have extraneous roots but those have to be run through the conic equations to determine
            c0 = C1 * y * y + E1 * y + F1;
            c1 = 2 * B1 * y + D1;
            c2 = A1;
            for (Root quadRoot : quadRoots) {
                x = quadRoot.getDVal();

                //verify that the x is indeed in both conics
                if (Polynomial.isZero(Polynomial.evaluateQuadratic(c2, c1, c0, x))) {
                    //and there you have it, x and y are both roots in the polynomials and the conics have an intersection point there.
                    //flush negative zeroes
                    x = Math.abs(x) == 0.0 ? 0 : x;
                    y = Math.abs(y) == 0.0 ? 0 : y;
                    intersections.add(new double[]{x, y});
                }
            }
        }
        return new IntersectionInfo(intersections);
    }

    /**
     * Eliminates x between the two conics, giving a quartic in y whose real roots are the
     * candidate y values. The list may contain extraneous or repeated values. If the leading term
     * vanishes, the quartic solver falls back to lower degree.
     */
    public List<Root> getBezoutRoots(NondegenerateConic conic) {
        //just expand out the coefficients for easier reference
        double A0 = this.getA();
        double B0 = 0.5 * this.getB();
        double C0 = this.getC();
        double D0 = this.getD();
        double E0 = this.getE();
        double F0 = this.getF();
        double A1 = conic.getA();
        double B1 = 0.5 * conic.getB();
        double C1 = conic.getC();
        double D1 = conic.getD();
        double E1 = conic.getE();
        double F1 = conic.getF();

        // The v terms are 2x2 cross determinants of the two coefficient sets. They are combined
        // below into the quartic coefficients u4..u0.
        double v0 = 2 * (A0 * B1 - A1 * B0);
        double v1 = A0 * C1 - A1 * C0;
        double v2 = A0 * D1 - A1 * D0;
        double v3 = A0 * E1 - A1 * E0;
        double v4 = A0 * F1 - A1 * F0;
        double v5 = 2 * (B0 * C1 - B1 * C0);
        double v6 = 2 * (B0 * E1 - B1 * E0);
        double v7 = 2 * (B0 * F1 - B1 * F0);
        double v8 = C0 * D1 - C1 * D0;
        double v9 = D0 * E1 - D1 * E0;
        double v10 = D0 * F1 - D1 * F0;
        //generate the p coefficients
        double u0 = v2 * v10 - v4 * v4;
        double u1 = v0 * v10 + v2 * (v7 + v9) - 2 * v3 * v4;
        double u2 = v0 * (v7 + v9) + v2 * (v6 - v8) - v3 * v3 - 2 * v1 * v4;
        double u3 = v0 * (v6 - v8) + v2 * v5 - 2 * v1 * v3;
        double u4 = v0 * v5 - v1 * v1;
        return Polynomial.solveQuartic(u4, u3, u2, u1, u0).getRoots();
    }

    public boolean isZero(double d) {
        return ScalarMath.isZero(d);
    }
}
