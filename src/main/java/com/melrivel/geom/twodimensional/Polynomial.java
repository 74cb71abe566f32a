package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds roots of polynomials of degree one through four and evaluates them.
 *
 * @see #solveLinear(double, double)
 * @see #solveQuadratic(double, double, double)
 * @see #solveCubic(double, double, double, double)
 * @see #solveQuartic(double, double, double, double, double)
 */
public class Polynomial {

    /**
     * Computes the single root of a linear polynomial. If the polynomial is the
     * zero polynomial then the zero polynomial has an infinite number of roots
     * and we report a root of zero with multiplicity Integer.MAX_VALUE in that case.
     *
     * @param a = a1*x+ao
     * @param b = a1*x+ao
     * @return The root info holding the root.
     */
    public static RootInfo solveLinear(double a, double b) {
        final Root.ROOT_TYPE rootType = Root.ROOT_TYPE.REAL;
        // The zero polynomial is reported as root 0 with multiplicity Integer.MAX_VALUE to stand
        // for infinitely many roots.
        if (isZero(b) && isZero(a)) {//the zero polynomial has an infinite number of roots.
            return new RootInfo(0d, Integer.MAX_VALUE, rootType);
        }
        if (isZero(a)) {//a nonzero constant has no roots
            return new RootInfo();
        }
        return new RootInfo(-b / a, 1, rootType);
    }

    /**
     * Computes the roots of a quadratic polynomial.
     *
     * @param a = a2*x^2+a1*x+ao
     * @param b = a2*x^2+a1*x+ao
     * @param c = a2*x^2+a1*x+ao
     * @return RootInfo array of repeated roots (possibly empty, two, and
     * possibly repeated).
     */
    public static RootInfo solveQuadratic(double a, double b, double c) {
        // With a leading term near zero this is b*x + c, so a and b shift down one place.
        if (isZero(a)) {//not quadratic, use linear solver
            return solveLinear(b, c);
        }
        final Root.ROOT_TYPE rootType = Root.ROOT_TYPE.REAL;
        // c near zero means x*(a*x + b) = 0, so 0 is one root and the other comes from the linear
        // part.
        if (isZero(c)) {//one of the roots is zero, reduce the equation to a linear one
            RootInfo roots = solveLinear(a, b);
            roots.addRoot(new Root(0d, 1, rootType));
            return roots;
        } else {//the other root is not zero
            List<Root> roots = new ArrayList<Root>();
            double discriminant = b * b - 4.0 * a * c;
            // A discriminant within tolerance of zero is snapped to exactly 0. Near-tangent cases
            // then give one double root rather than two close roots or none.
            discriminant = isZero(discriminant) ? 0d : discriminant;//flush -0 to 0 as well
            // half_a is 1/(2a), not a/2.
            double half_a = 1.0 / (2 * a);
            //multiplication costs less than division so calculate this value in advance.
            if (isExactlyZero(discriminant)) {//if the discriminant is zero, one root, x=-b/(2*a)
                roots.add(new Root(-half_a * b, 2, rootType));
            } else if (discriminant > 0.0) {//if the discriminant is positive there are two distinct real roots.
                //x = (-b + sqrt(b^2-4*a*c))/(2*a)
                roots.add(new Root(half_a * (-b + Math.sqrt(discriminant)), 1, rootType));
                //x = (-b - sqrt(b^2-4*a*c))/(2*a)
                roots.add(new Root(half_a * (-b - Math.sqrt(discriminant)), 1, rootType));
            }
            //otherwise it is negative and there are no real roots
            return new RootInfo(roots);
        }
    }

    /**
     * Computes the roots of a cubic polynomial.
     *
     * @param a = a3*x^3+a2*x^2+a1*x+ao
     * @param b = a3*x^3+a2*x^2+a1*x+ao
     * @param c = a3*x^3+a2*x^2+a1*x+ao
     * @param d = a3*x^3+a2*x^2+a1*x+ao
     * @return An array containing all three roots if required.
     */
    public static RootInfo solveCubic(double a, double b, double c, double d) {
        // With a near zero, the equation drops to the quadratic b*x^2 + c*x + d.
        if (isZero(a)) {//not cubic, use quadratic solver
            return solveQuadratic(b, c, d);
        }
        final Root.ROOT_TYPE rootType = Root.ROOT_TYPE.REAL;
        //Holders for the 'a' of the reduced cubic
        double A = b / a;
        double sq_A = A * A;
        double B = c / a;
        double C = d / a;
        // C near zero means x*(x^2 + A*x + B) = 0.
        if (isZero(C)) {//One root is zero, reduce the equation to a quadratic solver
            RootInfo roots = solveQuadratic(1, A, B);
            roots.addRoot(new Root(0d, 1, rootType));//zero reports once in the repeated roots array.
            return roots;
        }
        List<Root> roots = new ArrayList<Root>();
        //Nickalls' method: (xN, yN) is the point of inflection of the cubic
        double xN = -A / 3;
        // yN is the cubic's value at the inflection point xN. The constants are 2/27 and 1/3.
        double yN = 0.07407407407407407 * sq_A * b - 0.3333333333333333 * A * c + d;//2/27*A^2*b - 1/3*A*c + d
        //delta^2 = (b^2-3*a*c)/(9*a^2), h = 2*a*delta^3
        double delta_sq = sq_A / 9 - B / 3;
        double delta = Math.sqrt(delta_sq);
        double h_sq = 4 * a * a * delta_sq * delta_sq * delta_sq;
        double h = 2 * a * delta * delta_sq;
        // D below zero gives three real roots, D above zero gives one, and D near zero gives
        // repeated roots.
        double D = yN * yN - h_sq;//the sign decides the number of real roots

        if (isZero(D)) {
            if (isZero(h_sq)) {//three repeated roots at the point of inflection
                roots.add(new Root(xN, 3, rootType));
            } else {//one double root and one single root
                // Tangent case: the double root is at xN + delta and the single root at xN -
                // 2*delta.
                delta = Math.cbrt(0.5 * yN / a);
                roots.add(new Root(xN + delta, 2, rootType));
                roots.add(new Root(xN - 2 * delta, 1, rootType));
            }
        } else if (D < 0) {//three distinct real roots
            delta = 2 * delta;
            // The three roots are xN + 2*delta*cos(theta + k*120°) for k = 0, 1, 2.
            double theta = 0.3333333333333333 * Math.acos(-yN / h);
            //the three roots are spaced 120 degrees apart
            double phi = 2.0 * Math.PI / 3.0;
            double x1, x2, x3;//offsets from xN
            x1 = delta * Math.cos(theta);
            x2 = delta * Math.cos(theta + phi);
            x3 = delta * Math.cos(theta + 2 * phi);
            roots.add(new Root(xN + x1, 1, rootType));
            roots.add(new Root(xN + x2, 1, rootType));
            roots.add(new Root(xN + x3, 1, rootType));
        } else // one real root
        {
            // Cardano's form. Taking sign and magnitude separately keeps the cube roots real for
            // negative p or q.
            double sqrt_D = Math.sqrt(D);
            double p = yN - sqrt_D;
            double q = yN + sqrt_D;
            double sgn_p = Math.signum(p);
            double sgn_q = Math.signum(q);
            double half_a = 1.0 / (2.0 * a);
            //the real root is xN+u+v
            //where u is -sgn_p*cbrt(|p|/(2*a))=-sgn_p*cbrt(sgn_p*sgn_p*|p|/(2*a)) = -sgn_p*cbrt(sgn_p*p/(2*a))
            //and   v is -sgn_q*cbrt(|q|/(2*a))=-sgn_q*cbrt(sgn_q*sgn_q*|q|/(2*a)) = -sgn_q*cbrt(sgn_q*q/(2*a))
            double u = -sgn_p * Math.cbrt(half_a * (sgn_p * p));
            double v = -sgn_q * Math.cbrt(half_a * (sgn_q * q));
            roots.add(new Root(xN + u + v, 1, rootType));
        }
        return new RootInfo(roots);
    }

    /**
     * Computes the roots of a quartic polynomial.
     *
     * @param a = a4*x^4+a3*x^3+a2*x^2+a1*x+ao
     * @param b = a4*x^4+a3*x^3+a2*x^2+a1*x+ao
     * @param c = a4*x^4+a3*x^3+a2*x^2+a1*x+ao
     * @param d = a4*x^4+a3*x^3+a2*x^2+a1*x+ao
     * @param e = a4*x^4+a3*x^3+a2*x^2+a1*x+ao
     * @return An array containing all four roots if required.
     */
    public static RootInfo solveQuartic(double a, double b, double c, double d, double e) {
        // With a near zero, the equation drops to a cubic in the remaining coefficients.
        if (isZero(a)) {//not quartic, use qubic solver
            return solveCubic(b, c, d, e);
        }
        final Root.ROOT_TYPE rootType = Root.ROOT_TYPE.REAL;
        //Holders for the 'a' of the reduced quartic
        double A = b / a, B = c / a, C = d / a, D = e / a;
        // D near zero means x is a factor, leaving a monic cubic.
        if (isZero(D)) {//One root is zero, reduce the equation to a cubic solver
            RootInfo roots = solveCubic(1, A, B, C);
            roots.addRoot(new Root(0d, 1, rootType));
            return roots;
        }
        List<Root> roots = new ArrayList<Root>();
        double sq_A = A * A;
        //substituting x = y-A/4 gives the depressed quartic y^4+P*y^2+Q*y+R
        double P = B - 0.375 * sq_A;//3/8
        double Q = C - 0.5 * A * B + 0.125 * A * sq_A;//0.5 ab+1/8 a^3
        double R = D - 0.25 * A * C + 0.0625 * sq_A * B - 0.01171875 * sq_A * sq_A;//3/256 a^4
        //Solution via Descartes—Euler method

        if (isZero(R)) {//y is a root of y^3+P*y+Q or zero
            // With R near zero, y*(y^3 + P*y + Q) = 0. The zero root is added after the cubic
            // roots.
            List<Root> cubicRoots = solveCubic(1, 0, P, Q).getRoots();//reduce to a cubic
            cubicRoots.add(new Root(0d, 1, Root.ROOT_TYPE.REAL));//add the zero root
            roots.addAll(cubicRoots);
        } else {
            if (!isZero(Q)) {
                double sq_p = P * P;
                //resolvent cubic
                double c0 = 0.5 * (sq_p * P - P * R - 0.25 * Q * Q);
                double c1 = 2 * sq_p - R;
                double c2 = 2.5 * P;
                double c3 = 1;
                List<Root> cubicRoots = solveCubic(c3, c2, c1, c0).getRoots();

                double w = 0d;
                Double t = null;
                for (Root root : cubicRoots) {
                    t = root.getDVal();
                    // A root with P + 2t nonzero is needed because its square root divides Q
                    // below.
                    if (!isZero(P + 2 * t)) {
                        w = P + 2 * t;
                        break;
                    }
                }
                // t stays null only when the resolvent returned no roots at all.
                if (t == null) {//should never happen
                    Logger.getInstance().addEntry("silly", Polynomial.class.getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Cubic resolvent had no roots t such p + 2t is nonzero. This should never happen!");
                    return new RootInfo();
                }
                double sqrt_z = Math.sqrt(w);
                double m = Q / (2 * sqrt_z);
                //factor into two quadratics
                c0 = P + t - m;
                c1 = sqrt_z;
                c2 = 1;
                roots.addAll(solveQuadratic(c2, c1, c0).getRoots());
                c0 = P + t + m;
                c1 = -sqrt_z;
                c2 = 1;
                roots.addAll(solveQuadratic(c2, c1, c0).getRoots());

            } else//Q is zero, the quartic is biquadratic
            {//Solve u^2+P*u+R=0 for u=y^2 and report both square roots of each nonnegative u
                // With Q zero, the quartic is quadratic in u = y^2. Negative u values give no real
                // y and are skipped.
                RootInfo biquadraticRoots = solveQuadratic(1, P, R);
                for (Root root : biquadraticRoots.getRoots()) {
                    double val = root.getDVal();
                    if (val >= 0.0) {
                        double v_sqrt = Math.sqrt(val); //add one as a pos and one as a neg
                        roots.add(new Root(v_sqrt, 1, rootType));
                        roots.add(new Root(-v_sqrt, 1, rootType));
                    }
                }
            }
        }
        // This undoes the x = y - A/4 substitution. Example: A = 4 shifts every root by -1.
        double sub = 0.25 * A;
        for (Root root : roots) {
            root.translate(-sub);
        }
        return new RootInfo(roots);
    }

    /**
     * Compute the value of a linear polynomial m*x0+b at x0
     *
     * @param m the x coefficient
     * @param b the constant coefficient
     * @param x0 the value at which to evaluate
     */
    public static double evaluateLinear(double m, double b, double x0) {
        return m * x0 + b;
    }

    /**
     * Compute -(a/b)*x0-c, or zero if b is zero.
     *
     * @param a the x coefficient.
     * @param b the y coefficient.
     * @param c the constant term.
     * @param x0 the value at which to evaluate
     * @return The value at x0.
     */
    public static double evaluateLinear(double a, double b, double c, double x0) {
        // Returns 0 when b is near zero, so a zero result is ambiguous.
        if (isZero(b)) {//avoid dividing by zero
            return 0;
        }
        return -(a / b) * x0 - c;//else return the point of the line at x0
    }

    /**
     * Compute the value of a quadratic polynomial a*x^2+b*x+c at x0
     *
     * @param a the x^2 coefficient
     * @param b the x coefficient
     * @param c the constant coefficient
     * @param x0 the value at which to evaluate
     */
    public static double evaluateQuadratic(double a, double b, double c, double x0) {
        return a * x0 * x0 + b * x0 + c;
    }

    /**
     * Compute the value of a cubic polynomial a*x^3+b*x^2+c*x+d at x0
     *
     * @param a the x^3 coefficient
     * @param b the x^2 coefficient
     * @param c the x coefficient
     * @param d the constant coefficient
     * @param x0 the value at which to evaluate
     */
    public static double evaluateCubic(double a, double b, double c, double d, double x0) {
        return a * x0 * x0 * x0 + b * x0 * x0 + c * x0 + d;
    }

    /**
     * Compute the value of a quartic polynomial a*x^4+b*x^3+c*x^2+d*x+e at x0
     *
     * @param a the x^4 coefficient
     * @param b the x^3 coefficient
     * @param c the x^2 coefficient
     * @param d the x coefficient
     * @param e the constant coefficient
     * @param x0 the value at which to evaluate
     */
    public static double evaluateQuartic(double a, double b, double c, double d, double e, double x0) {
        return a * x0 * x0 * x0 * x0 + b * x0 * x0 * x0 + c * x0 * x0 + d * x0 + e;
    }

    public static boolean isZero(double d) {
        return ScalarMath.isZero(d);
    }

    public static boolean isExactlyZero(double d) {
        return ScalarMath.isExactlyZero(d);
    }
}
