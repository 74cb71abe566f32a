/*
 * Static vector and geometry helpers that work on plain double and float arrays: tolerant and
 * exact comparison, arithmetic, angles and angular ranges, slopes and line intersections, polygon
 * tests and distances, rotation matrices built with Jama, and conversion of a pair of directions
 * into Euler angles through Apache Commons Math. The only state is the public direction arrays,
 * which are static but not final and are shared by every caller. Most methods return new arrays,
 * but makeDoubleArrayFinite writes into its argument and orthogonalizeVectors empties the list it
 * is given. Many methods build on each other. slope feeds monotonicity2D, isCollinear, the
 * line-intersection methods and getCircleCenter. magnitude and scale feed normalize, and normalize
 * feeds project and the angle and normal helpers.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

public class VecMath {

    /**
     * Result type of monotonicity2D; CONSTANT is returned only when the slope of the segment tests
     * as zero.
     */
    public static enum MONOTONICITY {
        INCREASING,
        DECREASING,
        CONSTANT
    };

    /**
     * The 2D direction arrays are shared mutable arrays, so callers must copy them before writing
     * into the result.
     */
    public static double[] X_DIR_2D = new double[]{1, 0};                   // 2-dimensional unit vectors
    public static double[] Y_DIR_2D = new double[]{0, 1};
    public static double[] X_NEG_DIR_2D = new double[]{-1, 0};
    public static double[] Y_NEG_DIR_2D = new double[]{0, -1};
    public static double[] ZERO_2D = new double[]{0.0, 0.0};
    public static double[] ONE_2D = new double[]{1.0, 1.0};

    /**
     * isXVector and its siblings compare against these arrays, and perpendicular3d crosses with
     * them, so writing into one changes the results of those methods for every caller.
     */
    public static double[] X_DIR = new double[]{1, 0, 0};                  // 3-dimensional unit vectors
    public static double[] Y_DIR = new double[]{0, 1, 0};
    public static double[] Z_DIR = new double[]{0, 0, 1};
    public static double[] X_NEG_DIR = new double[]{-1, 0, 0};
    public static double[] Y_NEG_DIR = new double[]{0, -1, 0};
    public static double[] Z_NEG_DIR = new double[]{0, 0, -1};
    public static double[] ZERO = new double[]{0.0, 0.0, 0.0};
    public static double[] ONE = new double[]{1.0, 1.0, 1.0};

    /**
     * Classifies the segment p->q from its slope, and the order of the checks matters. For
     * example, p=(0,0) and q=(2,1) give a slope of 0.5, which is positive, so the result is
     * INCREASING.
     */
    public static MONOTONICITY monotonicity2D(double[] p, double[] q) {
        assert p.length == 2 : "error with first argument length";
        assert q.length == 2 : "error with second argument length";
        
        Double m = VecMath.slope(p, q);
        // A zero slope means a horizontal segment. Vertical segments take their direction from the
        // y values of the end points.
        if( ScalarMath.isZero(m))
            return MONOTONICITY.CONSTANT;

        // When the x values are equal, the sign of the infinite slope follows the signs of the y
        // values, not which end is higher: p=(1,2), q=(1,1) gives +Infinity. So here the direction
        // is read from y directly.
        if( m.isInfinite() && ScalarMath.equalAsPrimitives(p[0], q[0]))
            return q[1] > p[1] ? MONOTONICITY.INCREASING : MONOTONICITY.DECREASING;

        // The remaining infinities come from slope capping steep but finite slopes beyond ±100000,
        // and their sign does follow dy/dx.
        if( m.isInfinite())
            return m == Double.POSITIVE_INFINITY ? MONOTONICITY.INCREASING : MONOTONICITY.DECREASING;

        return ScalarMath.isPositive(m) ? MONOTONICITY.INCREASING : MONOTONICITY.DECREASING;
    }
    //
    //load vector from a string array list
    //
    public static double[] importVector(List<String> coordList) {
        double[] v = new double[coordList.size()];
        for (int i = 0; i < v.length; ++i) {
            v[i] = Double.parseDouble(coordList.get(i));
        }
        return v;
    }
    //
    //read vector to string array list
    //
    public static List<String> exportVector(double[] v) {
        // Writes each component with Double.toString, so importVector reads the result back to the
        // same values.
        List<String> vector = new ArrayList<String>();
        for (int i = 0; i < v.length; ++i) {
            vector.add(Double.toString(v[i]));
        }
        return vector;
    }
    //
    //isNaN, isInfinite
    //
    public static boolean isNaN(double[] v) {
        for (int i = 0; i < v.length; ++i) {
            if (Double.isNaN(v[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any component is positive or negative infinity. NaN does not count as
     * infinite here.
     */
    public static boolean isInfinite(double[] v) {
        for (int i = 0; i < v.length; ++i) {
            if (Double.isInfinite(v[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * NaN and both infinities fail the test. An empty array counts as finite.
     */
    public static boolean isFinite(double[] v) {
        for (int i = 0; i < v.length; ++i) {
            if (!Double.isFinite(v[i])) {
                return false;
            }
        }
        return true;
    }
    //
    // equal
    //
    public static boolean equal2D(double[] v1, ValuePoint2D v2) {
        return equal2D(v1, v2.getPt());
    }

    public static boolean equal2D(double[] v1, ValuePoint2D v2, double tolerance) {
        return equal2D(v1, v2.getPt(), tolerance);
    }

    public static boolean equal2D(double[] v1, double[] v2) {
        return equal2D(v1, v2, Constants.eps);
    }

    public static boolean equal2D(double x1, double y1, double x2, double y2) {
        return equal2D(new double[]{x1, y1}, new double[]{x2, y2});
    }

    /**
     * A null on either side is never equal. Arrays.copyOf to length 2 truncates longer arrays and
     * zero-pads shorter ones, so {1,2,5} equals {1,2} and {3} equals {3,0}.
     */
    public static boolean equal2D(double[] v1, double[] v2, double tolerance) {
        if (v1 == null || v2 == null) {
            return false;
        }
        double[] u1 = Arrays.copyOf(v1, 2);
        double[] u2 = Arrays.copyOf(v2, 2);
        return eq(u1, u2, tolerance);
    }

    public static boolean equal2D(double x1, double y1, double x2, double y2, double tolerance) {
        return eq(new double[]{x1, y1}, new double[]{x2, y2}, tolerance);
    }

    /**
     * Both lists are wrapped in ListOfPoints, and equality is whatever ListOfPoints.equals
     * defines.
     */
    public static boolean equalLists2D(List<double[]> points1, List<double[]> points2) {
        ListOfPoints p1 = new ListOfPoints(points1);
        ListOfPoints p2 = new ListOfPoints(points2);
        return p1.equals(p2);
    }

    public static boolean equalLists2D(List<double[]> points1, List<double[]> points2, double tolerance) {
        ListOfPoints p1 = new ListOfPoints(points1);
        ListOfPoints p2 = new ListOfPoints(points2);
        return p1.equals(p2);
    }

    /**
     * Wraps the raw array in Point2D so the lookup follows ListOfPoints.containsPoint.
     */
    public static boolean hasPointInList(List<double[]> pts, double[] ptToCheck) {
        return hasPointInList(pts, new Point2D(ptToCheck));
    }

    public static boolean hasPointInList(List<double[]> pts, Point2D ptToCheck) {
        ListOfPoints listOfPoints = new ListOfPoints(pts);
        return listOfPoints.containsPoint(ptToCheck);
    }

    /**
     * Exact test: any component other than 0.0 or -0.0 fails, so 1e-300 is not zero. Computed
     * values should use the tolerance overload. An empty array counts as zero.
     */
    public static boolean isZeroVector(double[] v) {
        for (int i = 0; i < v.length; ++i) {
            if (Math.abs(v[i]) != 00) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each component must pass ScalarMath.isZero with the given tolerance. The loop stops at the
     * first component that fails.
     */
    public static boolean isZeroVector(double[] v, double tolerance) {
        for (int i = 0; i < v.length; ++i) {
            if (!ScalarMath.isZero(v[i], tolerance)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isZVector(double[] v) {
        return isZVector(v, Constants.eps);
    }

    /**
     * Every axis test follows the same pattern: reject arrays that are not 3D, then match each
     * component within tolerance against the shared direction array. A 2D {0,0} is therefore never
     * an axis.
     */
    public static boolean isZVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, Z_DIR, tolerance);
    }

    public static boolean isNegZVector(double[] v) {
        return isNegZVector(v, Constants.eps);
    }

    public static boolean isNegZVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, Z_NEG_DIR, tolerance);
    }

    public static boolean isYVector(double[] v) {
        return isYVector(v, Constants.eps);
    }

    public static boolean isYVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, Y_DIR, tolerance);
    }

    public static boolean isNegYVector(double[] v) {
        return isNegYVector(v, Constants.eps);
    }

    public static boolean isNegYVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, Y_NEG_DIR, tolerance);
    }

    public static boolean isXVector(double[] v) {
        return isXVector(v, Constants.eps);
    }

    public static boolean isXVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, X_DIR, tolerance);
    }

    public static boolean isNegXVector(double[] v) {
        return isNegXVector(v, Constants.eps);
    }

    public static boolean isNegXVector(double[] v, double tolerance) {
        if (v.length != 3) {
            return false;
        }
        return eq(v, X_NEG_DIR, tolerance);
    }

    /**
     * The default tolerance here is a fixed 1e-8, not the Constants.eps that equal2D and the axis
     * tests use.
     */
    public static boolean eq(double[] v1, double[] v2) {
        return eq(v1, v2, 1.0e-8);
    }

    /**
     * Compares the Point3D coordinate arrays with the fixed 1e-8 tolerance.
     */
    public static boolean eq(Point3D v1, Point3D v2) {
        return eq(v1.getArray(), v2.getArray(), 1.0e-8);
    }

    public static boolean eq(Point3D v1, Point3D v2, double tolerance) {
        return eq(v1.getArray(), v2.getArray(), tolerance);
    }

    /**
     * Compares the double arrays from getDPoint, so any value carried alongside the point plays no
     * part.
     */
    public static boolean eq(ValuePoint3D v1, ValuePoint3D v2) {
        return eq(v1, v2, 1.0e-8);
    }

    public static boolean eq(ValuePoint3D v1, ValuePoint3D v2, double tolerance) {
        return eq(v1.getDPoint(), v2.getDPoint(), tolerance);
    }

    /**
     * A null or a length mismatch is unequal. Otherwise each component, from the last index down,
     * must pass ScalarMath.equalAsPrimitives within tolerance. Two empty arrays are equal.
     */
    public static boolean eq(double[] v1, double[] v2, double tolerance) {
        if (v1 == null || v2 == null || v1.length != v2.length) {
            return false;
        }
        for (int idx = v1.length; --idx >= 0;) {
            if (!ScalarMath.equalAsPrimitives(v1[idx], v2[idx], tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the primitive != operator, so NaN never equals itself and 0.0 equals -0.0.
     */
    public static boolean exactlyEqual(double[] v1, double[] v2) {
        if (v1 == null || v2 == null || v1.length != v2.length) {
            return false;
        }
        for (int i = 0; i < v1.length; ++i) {
            if (v1[i] != v2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies exactly three components. Shorter input throws ArrayIndexOutOfBoundsException, and
     * longer input is truncated.
     */
    public static double[] getDoubleVector(float[] v) {
        double[] vd = new double[3];
        vd[0] = v[0];
        vd[1] = v[1];
        vd[2] = v[2];
        return vd;
    }

    /**
     * Narrowing each component to float loses precision, and values beyond the float range become
     * infinite.
     */
    public static float[] getFloatVector(double[] v) {
        float[] vd = new float[3];
        vd[0] = (float) v[0];
        vd[1] = (float) v[1];
        vd[2] = (float) v[2];
        return vd;
    }
    ////
    // between, directional between, intersection
    ////
    public static boolean isBetween2D(double[] r, double[] x1, double[] x2) {
        return isBetween2D(r, x1, x2, Constants.eps);
    }

    /**
     * A box test only: each coordinate of r must be between the matching coordinates of p and q by
     * ScalarMath.isBetween. A point off the segment such as (1,0.5) passes for (0,0)-(2,2);
     * intersects adds the collinearity test.
     */
    public static boolean isBetween2D(double[] r, double[] p, double[] q, double tolerance) {
        double x = r[0]; double y = r[1];
        double x1 = p[0]; double y1 = p[1];
        double x2 = q[0]; double y2 = q[1];
        return ScalarMath.isBetween(x, x1, x2, tolerance)
                && ScalarMath.isBetween(y, y1, y2, tolerance);
    }

    public static boolean isBetween(double[] r, double[] p, double[] q) {
        return isBetween(r, p, q, Constants.eps);
    }

    /**
     * The branch is chosen by the lengths of p and q. Mixed or other lengths give false, and r is
     * assumed to have at least as many components.
     */
    public static boolean isBetween(double[] r, double[] p, double[] q, double tolerance) {
        if (p.length == 2 && q.length == 2) {
            return isBetween2D(r, p, q, tolerance);
        }
        if (p.length == 3 && q.length == 3) {
            double x = r[0]; double y = r[1]; double z = r[2];
            double x1 = p[0]; double y1 = p[1]; double z1 = p[2];
            double x2 = q[0]; double y2 = q[1]; double z2 = q[2];
            return ScalarMath.isBetween(x, x1, x2, tolerance)
                    && ScalarMath.isBetween(y, y1, y2, tolerance)
                    && ScalarMath.isBetween(z, z1, z2, tolerance);
        }
        return false;
    }

    /**
     * Tests whether the direction of (x,y) from the origin lies in the arc swept from theta0 to
     * theta1. Equal raw bounds count as an empty arc and give false. Bounds that become equal only
     * after wrapping, such as 0 and 2π, count as a full circle and give true.
     */
    public static boolean isBetween2DInRadians(double x, double y, double theta0, double theta1, boolean isCCW) {
        // sanity check
        if( ScalarMath.equalAsPrimitives(theta0, theta1))    // not inclusive
            return false;

        // get all angles on positive x-axis
        theta0 = Conversions.mod2Pi(theta0,false );
        theta1 = Conversions.mod2Pi(theta1,false);

        // val is on or end points
        if (ScalarMath.equalAsPrimitives(theta0, theta1))
            return true;
        
        // atan2 gives the direction of the point, and it is wrapped the same way as the bounds so
        // that all three angles are compared in one range.
        double phi = Conversions.mod2Pi(Math.atan2(y, x), false);
        if (ScalarMath.equalAsPrimitives(theta0, phi) || ScalarMath.equalAsPrimitives(theta1, phi)) {
            return true;
        }

        // For a counter-clockwise sweep the point is inside when its offset from theta0 is no
        // larger than theta1's offset. For theta0=0, theta1=π/2 and point (1,1), phi=π/4 and
        // π/4-π/2 is negative, so the result is true.
        if (isCCW) {
            if (ScalarMath.isNonPositive(VecMath.subtractRadianThetasCCW(phi, theta0) - VecMath.subtractRadianThetasCCW(theta1, theta0), Constants.eps)) {
                return true;
            }
        } else {
            // Clockwise offsets are zero or negative, so the point is inside when its offset is no
            // more negative than theta1's, that is, its clockwise distance from theta0 is no
            // greater.
            if (ScalarMath.isNonPositive(VecMath.subtractRadianThetasCW(theta1, theta0) - VecMath.subtractRadianThetasCW(phi, theta0), Constants.eps)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBetween2DInRadians(double[] p, double theta0, double theta1, boolean isCCW) {
        return isBetween2DInRadians(p[0], p[1], theta0, theta1, isCCW);
    }

    /**
     * Same logic as the radian version, in degrees, with the caller's tolerance used for the
     * equality tests and the final comparison.
     */
    public static boolean isBetween2DInDegrees(double x, double y, double theta0, double theta1, boolean isCCW, double tolerance) {
        // sanity check
        if( ScalarMath.equalAsPrimitives(theta0, theta1,tolerance) )    // not inclusive
            return false;

        // get all angles on positive x-axis
        theta0 = Conversions.mod360(theta0,false );
        theta1 = Conversions.mod360(theta1,false);

        // val is on or end points
        if (ScalarMath.equalAsPrimitives(theta0, theta1, tolerance))
            return true;

        // The point's direction is converted to degrees before wrapping, so it matches the units
        // of the bounds.
        double phi = Conversions.mod360(Math.toDegrees(Math.atan2(y, x)), false);

        if (ScalarMath.equalAsPrimitives(theta0, phi, tolerance) || ScalarMath.equalAsPrimitives(theta1, phi, tolerance)) {
            return true;
        }

        // The CCW and CW tests mirror the radian version. Example: theta0=350, theta1=10, point at
        // 0 degrees, CCW: the offsets are 10 and 20, and 10-20 is not positive, so the result is
        // true.
        if (isCCW) {
            return (ScalarMath.isNonPositive(
                    VecMath.subtractDegreeThetasCCW(phi, theta0) - VecMath.subtractDegreeThetasCCW(theta1, theta0), tolerance));
        } else {
            return (ScalarMath.isNonPositive(
                    VecMath.subtractDegreeThetasCW(theta1, theta0) - VecMath.subtractDegreeThetasCW(phi, theta0), tolerance));

        }
    }

    public static boolean isBetween2DInDegrees(double[] p, double theta0, double theta1, boolean isCCW, double tolerance) {
        return isBetween2DInDegrees(p[0], p[1], theta0, theta1, isCCW, tolerance);
    }

    /**
     * Uses a fixed 1e-6 box tolerance. isCollinear applies its own fixed slope thresholds whatever
     * tolerance is used here.
     */
    public static boolean intersects(double[] r, double[] p, double[] q) {
        return VecMath.isBetween2D(r, p, q, 1e-6) && VecMath.isCollinear(r, p, q);
    }

    /**
     * The tolerance reaches only the box test and not the collinearity check.
     */
    public static boolean intersects(double[] r, double[] p, double[] q, double tolerance) {
        return VecMath.isBetween2D(r, p, q, tolerance) && VecMath.isCollinear(r, p, q);
    }

    /**
     * The dimension assertion is checked only with assertions enabled. Extra components are
     * otherwise ignored.
     */
    public static double[] midPoint2D(double[] u, double[] v) {
        assert v.length == 2 && u.length == 2 : "midPoint2D is for 2 dimensional vectors.";
        return new double[]{0.5 * (u[0] + v[0]), 0.5 * (u[1] + v[1])};
    }

    /**
     * The magnitude must be within Constants.eps of 1.
     */
    public static boolean isNormalVector(double[] n) {
        return ScalarMath.equal(magnitude(n), 1.0, Constants.eps);
    }

    /**
     * Parallel or zero inputs give a zero cross product, and normalize turns that into a zero
     * vector rather than null.
     */
    public static double[] normalVector(double[] v0, double[] v1) {
        return normalize(VecMath.cross(v0, v1));
    }

    /**
     * Normal of the triangle taken at pt1. The flag swaps the cross order and so the sign.
     * Example: (0,0,0),(1,0,0),(0,1,0) gives (0,0,1) when CCW is true and (0,0,-1) when it is
     * false.
     */
    public static double[] normalVector(double[] pt1, double[] pt2, double[] pt3, boolean CCW) {
        double[] v0 = VecMath.subtract(pt2, pt1);
        double[] v1 = VecMath.subtract(pt3, pt1);
        if (CCW) {
            return normalize(VecMath.cross(v0, v1));
        }
        return normalize(VecMath.cross(v1, v0));
    }

    /**
     * Antiparallel vectors also count as parallel. The tolerance applies to the raw cross product,
     * whose size grows with both lengths, so long vectors need a looser tolerance.
     */
    public static boolean parallel(double[] v0, double[] v1, double tolerance) {
        return isZeroVector(VecMath.cross(v0, v1), tolerance);
    }

    /**
     * Inputs that are not 3D are copied to length 3, zero-padded or truncated, and the caller's
     * arrays are left untouched. Two 2D vectors therefore give (0,0,z): {1,0} and {0,1} give
     * (0,0,1).
     */
    public static double[] cross(double[] v0, double[] v1) {
        if (v0.length != 3) {
            v0 = Arrays.copyOf(v0, 3);
        }
        if (v1.length != 3) {
            v1 = Arrays.copyOf(v1, 3);
        }
        double x = v0[1] * v1[2] - v0[2] * v1[1];
        double y = -v0[0] * v1[2] + v0[2] * v1[0];
        double z = v0[0] * v1[1] - v0[1] * v1[0];
        return new double[]{x, y, z};
    }

    /**
     * Unequal lengths log a debug entry and return 0, which callers cannot tell apart from a true
     * orthogonal result.
     */
    public static double innerProduct(double[] v0, double[] v1) {
        double result = 0;
        if (v0.length != v1.length) {
            Logger.getInstance().addEntry("debug", "Cannot take inner product of different dimensional vectors");
            return result;
        }
        for (int idx = v0.length; --idx >= 0;) {
            result += v0[idx] * v1[idx];
        }
        return result;
    }

    /**
     * normalize returns a zero vector for zero input, so a zero v gives a zero projection.
     * Example: u=(3,4), v=(2,0) gives nv=(1,0) and a dot product of 3, so the result is (3,0).
     */
    public static double[] project(double[] u, double[] v) {
        double[] nv = normalize(v);
        if (nv == null) {
            return null;
        }
        return scale(nv, innerProduct(u, nv));
    }

    /**
     * Drops the coordinate along the normal, checked within 1e-8 against ±z, ±x and +y. A negative
     * normal negates the first kept coordinate. Any other normal, including -y and tilted ones,
     * falls through to (-x, z).
     */
    public static double[] reduceTo2DByNormal(double[] v, double[] n) {

        if (VecMath.eq(n, new double[]{0, 0, 1}, 1.0e-8)) {
            return new double[]{v[0], v[1]};
        }
        if (VecMath.eq(n, new double[]{0, 0, -1}, 1.0e-8)) {
            return new double[]{-v[0], v[1]};
        }
        if (VecMath.eq(n, new double[]{1, 0, 0}, 1.0e-8)) {
            return new double[]{v[1], v[2]};
        }
        if (VecMath.eq(n, new double[]{-1, 0, 0}, 1.0e-8)) {
            return new double[]{-v[1], v[2]};
        }
        if (VecMath.eq(n, new double[]{0, 1, 0}, 1.0e-8)) {
            return new double[]{v[0], v[2]};
        }
        return new double[]{-v[0], v[2]};
    }

    /**
     * Crossing with a parallel vector gives zero, so X_DIR is swapped for Y_DIR when v lies along
     * x. Example: v=(2,0,0) gives cross(v, Y_DIR)=(0,0,2). The result is not normalized. A non-3D
     * or zero vector throws.
     */
    public static double[] perpendicular3d(double[] v) {
        if (v.length != 3) {
            throw new RuntimeException("non 3d vector");
        }
        if (ScalarMath.isZero(v[1]) && ScalarMath.isZero(v[2])) {
            if (ScalarMath.isZero(v[0])) {
                throw new RuntimeException("zero vector");
            }
            return VecMath.cross(v, VecMath.Y_DIR);
        }
        return VecMath.cross(v, VecMath.X_DIR);
    }

    /**
     * Removes from u its projection on v. Example: u=(3,4), v=(2,0) gives (0,4). A zero v returns
     * u's values unchanged.
     */
    public static double[] perpendicularComponent(double[] u, double[] v) {
        return VecMath.subtract(u, VecMath.project(u, v));
    }

    /**
     * Removes elements from the caller's list as it goes, so that list ends empty. Each later
     * vector has only its component along the previous unnormalized result removed, and the result
     * is then normalized.
     */
    public static List<double[]> orthogonalizeVectors(List<double[]> vectors) {
        List<double[]> orthogonalVectors = new ArrayList<>();
        if (!vectors.isEmpty()) {
            double[] u = vectors.remove(0);
            orthogonalVectors.add(VecMath.normalize(u));
            while (!vectors.isEmpty()) {
                u = VecMath.perpendicularComponent(vectors.remove(0), u);
                orthogonalVectors.add(VecMath.normalize(u));
            }
        }
        return orthogonalVectors;
    }

    /**
     * Works on a copy. A null input logs through an anonymous class that looks up this method's
     * name, then returns null.
     */
    public static double[] scale(double[] v, double fac) {
        double[] v0;
        if (v != null) {
            int i = v.length - 1;
            v0 = Arrays.copyOf(v, v.length);
            while (i >= 0) {
                // The array index on the left is evaluated before the right side runs, so v0[i]
                // and v0[i--] refer to the same element and the loop walks downward.
                v0[i] = v0[i--] * fac;
            }
            return v0;
        }
        Logger.getInstance().addEntry("minor", "VecMath", new Object() {
        }.getClass().getEnclosingMethod().getName(), "Trying to scale a null vector");
        return null;
    }

    /**
     * Rescales v to length fac. Example: (3,4) with fac 10 gives (6,8). A zero vector stays zero.
     */
    public static double[] nScale(double[] v, double fac) {
        double[] nv = normalize(v);
        if (nv != null) {
            int i = nv.length - 1;
            double[] nv0 = Arrays.copyOf(nv, nv.length);
            while (i >= 0) {
                nv0[i] = nv0[i--] * fac;
            }
            return nv0;
        }
        Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
        return null;
    }

    /**
     * Pairwise reduce, so every element must have the same length. An empty list gives a 3D zero
     * vector whatever the dimension of the callers' points.
     */
    public static double[] add(List<double[]> pts) {
        return pts.stream().reduce(VecMath::add)
                .orElse(new double[]{0, 0, 0});
    }

    /**
     * A null v1 returns v0 itself rather than a copy. The length check runs only with assertions
     * enabled; a shorter v1 then throws and a longer one has its extra components ignored.
     */
    public static double[] add(double[] v0, double[] v1) {
        if (null == v1) {
            return v0;
        }
        assert v0.length == v1.length : "mismatched vector length in vector add";
        double[] v = Arrays.copyOf(v0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] += v1[i--];
        }
        return v;
    }

    public static int[] add(int[] v0, int[] v1) {
        assert v0.length == v1.length : "mismatched vector length in vector add";
        int[] v = Arrays.copyOf(v0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] += v1[i--];
        }
        return v;
    }

    /**
     * Result is v0 - v1 on a copy of v0, which is why distance passes its arguments as (v2, v1).
     */
    public static double[] subtract(double[] v0, double[] v1) {
        assert v0.length == v1.length : "mismatched vector length in vector subtract";
        double[] v = Arrays.copyOf(v0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] -= v1[i--];
        }
        return v;
    }

    public static int[] subtract(int[] v0, int[] v1) {
        assert v0.length == v1.length : "mismatched vector length in vector subtract";
        int[] v = Arrays.copyOf(v0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] -= v1[i--];
        }
        return v;
    }

    /**
     * Chooses the signed sweep from theta1 to theta2 in radians: CCW gives a result of zero or
     * more, CW a result of zero or less.
     */
    public static double subtractRadianThetas(double theta2, double theta1, boolean isCCW) {
        return isCCW ? VecMath.subtractRadianThetasCCW(theta2, theta1) : VecMath.subtractRadianThetasCW(theta2, theta1);
    }

    /**
     * Adds whole turns until theta2 is no longer below theta1. Example: theta2=0.5, theta1=6.0
     * gives 0.5+2π≈6.783, minus 6.0, about 0.783. A theta2 already more than a turn above theta1
     * is not reduced, so callers pass wrapped angles.
     */
    public static double subtractRadianThetasCCW(double theta2, double theta1) {
        // add
        while (theta2 < theta1) {
            theta2 += (2.0 * Math.PI);
        }

        // return reduced
        return theta2 - theta1;
    }

    /**
     * Mirror of the CCW case. Example: theta2=6.0, theta1=0.5 gives 6.0-2π≈-0.283, minus 0.5,
     * about -0.783.
     */
    public static double subtractRadianThetasCW(double theta2, double theta1) {
        // add
        while (theta2 > theta1) {
            theta2 -= (2.0 * Math.PI);
        }

        // return reduced
        return theta2 - theta1;
    }

    public static double subtractDegreeThetas(double theta2, double theta1, boolean isCCW) {
        return isCCW ? VecMath.subtractDegreeThetasCCW(theta2, theta1) : VecMath.subtractDegreeThetasCW(theta2, theta1);
    }

    /**
     * Example: theta2=10, theta1=350 gives 370-350=20 degrees.
     */
    public static double subtractDegreeThetasCCW(double theta2, double theta1) {
        // add
        while (theta2 < theta1) {
            theta2 += 360.0;
        }

        // return reduced
        return theta2 - theta1;
    }

    /**
     * Example: theta2=350, theta1=10 gives 350-360=-10, minus 10, which is -20 degrees.
     */
    public static double subtractDegreeThetasCW(double theta2, double theta1) {
        // add
        while (theta2 > theta1) {
            theta2 -= 360.0;
        }

        // return reduced
        return theta2 - theta1;
    }

    /**
     * Angles come from atan2 of each vector and are wrapped with Conversions.mod2Pi, then measured
     * as a radian sweep.
     */
    public static double angularExtent(double[] v1, double[] v2, boolean isCCW) {
        double theta1 = Conversions.mod2Pi(Math.atan2(v1[1], v1[0]), true);
        double theta2 = Conversions.mod2Pi(Math.atan2(v2[1], v2[0]), true);

        return angularExtent(theta1, theta2, isCCW);
    }

    /**
     * Equal angles give 0, not a full turn. Example: theta1=π/2, theta2=0 gives 3π/2
     * counter-clockwise and -π/2 clockwise.
     */
    public static double angularExtent(double theta1, double theta2, boolean isCCW) {
        double angExtent;

        if( ScalarMath.equalAsPrimitives(theta1, theta2) )
            return 0.0;
        else {
            if( isCCW )
                angExtent = subtractRadianThetasCCW(theta2, theta1);
            else
                angExtent = subtractRadianThetasCW(theta2, theta1);

            return angExtent;
        }
    }

    /**
     * Rotates by 90 degrees counter-clockwise, (x,y) to (-y,x). Only two components are returned.
     */
    public static double[] perpCCW(double[] v) {
        return new double[]{-1.0 * v[1], v[0]};
    }

    /**
     * Rotates clockwise, (x,y) to (y,-x). When x is zero of either sign, the second component is
     * set to +0.0, because -1.0*0.0 would yield -0.0.
     */
    public static double[] perpCW(double[] v) {
        if (Math.abs(v[0]) == +0.0) // check for negative 0
        {
            return new double[]{v[1], +0.0};
        }
        return new double[]{v[1], -1.0 * v[0]};
    }

    /**
     * Result has v0.length rows and v1.length columns, with entry [i][j] equal to v0[i]*v1[j].
     */
    public static double[][] outerProduct(double[] v0, double[] v1) {
        double m[][];
        if (v0 != null && v1 != null) {
            m = new double[v0.length][v1.length];
            for (int i = 0; i < v0.length; ++i) {
                for (int j = 0; j < v1.length; ++j) {
                    m[i][j] = v0[i] * v1[j];
                }
            }
            return m;
        }
        Logger.getInstance().addEntry("minor", "Bad Outer Product, null vector!");
        Logger.getInstance().addEntry("minor", displayVector(v0));
        Logger.getInstance().addEntry("minor", displayVector(v1));
        return null;
    }

    /**
     * Scales each component by the matching factor. scaleFactors must be at least as long as
     * vector.
     */
    public static double[] applyScaleFactors(double[] vector, double[] scaleFactors) {
        double[] scaledVector = new double[vector.length];
        for (int i = 0; i < vector.length; ++i) {
            scaledVector[i] = vector[i] * scaleFactors[i];
        }
        return scaledVector;
    }

    /**
     * Flips the angle's sign once for each factor whose ScalarMath.signum is negative. Example:
     * factors (-1,1,1) negate the angle, while (-1,-1,1) leave it unchanged.
     */
    public static double applyScaleFactors(double angle, double[] scaleFactors) {
        for (int i = 0; i < scaleFactors.length; ++i) {
            angle *= ScalarMath.signum(scaleFactors[i]);
        }
        return angle;
    }

    /**
     * Only x and y go through the AWT transform, and the result is always 2D.
     */
    public static double[] applyTransform(AffineTransform transform, double[] v) {
        java.awt.geom.Point2D oldVec = new java.awt.geom.Point2D.Double(v[0], v[1]);
        java.awt.geom.Point2D newVec = new java.awt.geom.Point2D.Double();
        newVec = transform.transform(oldVec, newVec);
        return new double[]{newVec.getX(), newVec.getY()};
    }

    /**
     * If the transform cannot be inverted, the exception is logged and newVec keeps its fresh
     * (0,0) value, so the result is (0,0).
     */
    public static double[] applyInverseTransform(AffineTransform transform, double[] v) {
        java.awt.geom.Point2D oldVec = new java.awt.geom.Point2D.Double(v[0], v[1]);
        java.awt.geom.Point2D newVec = new java.awt.geom.Point2D.Double();
        try {
            newVec = transform.inverseTransform(oldVec, newVec);
        } catch (NoninvertibleTransformException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return new double[]{newVec.getX(), newVec.getY()};
    }

    /**
     * Pads or truncates a copy to 3D, then applies the transforms in list order, each one's output
     * feeding the next.
     */
    public static double[] applyTransformsToVector(List<? extends Transform3D> transforms, double[] v) {
        if (v.length != 3) {
            v = Arrays.copyOf(v, 3);
        }
        for (Transform3D transform : transforms) {
            v = transform.applyToVector(v);
        }
        return v;
    }

    /**
     * Each vector runs through the whole chain on its own, and output order matches input order.
     */
    public static List<double[]> applyTransformsToVectors(List<? extends Transform3D> transforms, List<double[]> vectors) {
        List<double[]> transformedVectors = new ArrayList<>();
        for (double[] vector : vectors) {
            transformedVectors.add(applyTransformsToVector(transforms, vector));
        }
        return transformedVectors;
    }

    /**
     * Inverses are applied in list order too. To undo applyTransformsToVector, use
     * applyInverseTransformsToVectorReverseOrder.
     */
    public static double[] applyInverseTransformsToVector(List<? extends Transform3D> transforms, double[] v) {
        if (v.length != 3) {
            v = Arrays.copyOf(v, 3);
        }
        for (Transform3D transform : transforms) {
            v = transform.applyInverseToVector(v);
        }
        return v;
    }

    /**
     * Applies the transforms from the last element back to the first.
     */
    public static double[] applyTransformsToVectorReverseOrder(List<? extends Transform3D> transforms, double[] vector) {
        if (vector.length != 3) {
            vector = Arrays.copyOf(vector, 3);
        }
        for (int idx = transforms.size(); --idx >= 0;) {
            Transform3D transform = transforms.get(idx);
            vector = transform.applyToVector(vector);
        }
        return vector;
    }

    /**
     * Inverts from the last transform to the first, which exactly undoes the forward chain of
     * applyTransformsToVector.
     */
    public static double[] applyInverseTransformsToVectorReverseOrder(List<? extends Transform3D> transforms, double[] vector) {
        if (vector.length != 3) {
            vector = Arrays.copyOf(vector, 3);
        }
        for (int idx = transforms.size(); --idx >= 0;) {
            Transform3D transform = transforms.get(idx);
            vector = transform.applyInverseToVector(vector);
        }
        return vector;
    }

    /**
     * Skips every transform whose affectsOrientation is false. Unlike its siblings, this method
     * does not pad v to 3D.
     */
    public static double[] applyOrientationTransformTo(double[] v, List<? extends Transform3D> transforms) {
        for (Transform3D transform : transforms) {
            if (transform.affectsOrientation()) {
                v = transform.applyToVector(v);
            }
        }
        return v;
    }

    /**
     * Formats as "[1.0, 2.0]". An empty array gives "[]".
     */
    public static String displayVector(double[] v) {
        StringBuilder sb = new StringBuilder("[");
        if (v.length > 0) {
            sb.append(v[0]);
        }
        for (int i = 1; i < v.length; ++i) {
            sb.append(", ");
            sb.append(v[i]);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Works on a copy, so the argument keeps its signs.
     */
    public static double[] abs(double[] v) {
        v = Arrays.copyOf(v, v.length);
        for (int i = 0; i < v.length; ++i) {
            v[i] = Math.abs(v[i]);
        }
        return v;
    }

    public static double magnitude(double[] v) {
        return Math.sqrt(VecMath.innerProduct(v, v));
    }

    /**
     * Skips the square root, so comparisons by distance order can avoid it.
     */
    public static double magnitudeSquared(double[] v) {
        return VecMath.innerProduct(v, v);
    }

    /**
     * Sums, over pts1, each point's nearest distance into pts2. The sum is not symmetric in its
     * arguments. An empty pts2 makes get() on the empty Optional throw NoSuchElementException.
     */
    public static double getDistanceAggregateBetweenPointSets(List<double[]> pts1, List<double[]> pts2) {
        double distanceAggregate = 0;
        for (double[] pt1 : pts1) {
            List<Double> distances = new ArrayList<>();
            for (double[] pt2 : pts2) {
                distances.add(distance(pt1, pt2));
            }
            distanceAggregate += distances.stream().sorted((Double d1, Double d2) -> Double.compare(d1, d2)).findFirst().get();
        }
        return distanceAggregate;
    }

    /**
     * Euclidean distance between the two points; swapping them gives the same value.
     */
    public static double distance(double[] v1, double[] v2) {
        return VecMath.magnitude(VecMath.subtract(v2, v1));
    }

    public static float distance(float[] v1, float[] v2) {
        return VecMath.magnitude(VecMath.subtract(v2, v1));
    }

    /**
     * Takes the minimum over the segments of the distance to each segment's closest point, and
     * stops early at 0 once a distance is within eps. An empty segment list gives
     * Double.MAX_VALUE.
     */
    private static double distanceToPolygon(double[] pt, List<double[][]> segments) {
        double min = Double.MAX_VALUE;
        double d;
        for (double[][] seg : segments) {
            d = distance(pt, getClosestPtOnFiniteLine(pt, seg[0], seg[1]));
            if (ScalarMath.isZero(d, Constants.eps)) {
                return 0.0;
            } else if (d < min) {
                min = d;
            }
        }
        return min;
    }

    /**
     * Polygons with crossing edges are at distance 0. Otherwise the nearest vertex pair is found,
     * and each of its two vertices is then measured against the other polygon's edges. This
     * catches cases where a vertex is nearer to an edge than to any vertex. The smallest of the
     * three distances wins.
     */
    public static double getDistanceBetweenConvexPolygons(List<double[]> r1Vertices, List<double[]> r2Vertices) {
        List<double[][]> r1Segments = getPolygonSegmentsFromVertices(r1Vertices);
        List<double[][]> r2Segments = getPolygonSegmentsFromVertices(r2Vertices);
        if (doPolygonsIntersect(r1Segments, r2Segments)) {
            return 0;
        }
        double d, min1 = Double.MAX_VALUE, min2, min3;
        double[] closePoint1 = null;
        double[] closePoint2 = null;
        for (double[] r1Vertex : r1Vertices) {
            for (double[] r2Vertex : r2Vertices) {
                d = distance(r1Vertex, r2Vertex);
                if (d < min1) {
                    min1 = d;
                    closePoint1 = r1Vertex;
                    closePoint2 = r2Vertex;
                }
            }
        }
        if (min1 == Double.MAX_VALUE) {
            Logger.getInstance().addEntry("debug", "Should have been set");
            return min1;
        }
        min2 = distanceToPolygon(closePoint1, r2Segments);
        min3 = distanceToPolygon(closePoint2, r1Segments);
        return minDouble(new Double[]{min1, min2, min3});
    }

    /**
     * Consecutive vertex pairs plus a closing edge from the last vertex back to the first. A
     * single vertex gives one degenerate edge, and an empty list throws on get(-1).
     */
    private static List<double[][]> getPolygonSegmentsFromVertices(List<double[]> vertices) {
        List<double[][]> segments = new ArrayList<>();
        int size = vertices.size();
        for (int i = 0; i < size - 1; ++i) {
            segments.add(new double[][]{vertices.get(i), vertices.get(i + 1)});
        }
        segments.add(new double[][]{vertices.get(size - 1), vertices.get(0)});
        return segments;
    }

    /**
     * Uses a fixed direction tolerance of 1e-9.
     */
    public static double signedDistanceAlong(double[] end, double[] v) {
        return signedDistanceAlong(end, v, 1.0e-9);
    }

    /**
     * Returns the length of v, positive when v's unit direction matches end's within tolerance and
     * negative otherwise, including perpendicular cases. Example: end=(1,0), v=(0,3) gives -3. The
     * zero-vector test is exact.
     */
    public static double signedDistanceAlong(double[] end, double[] v, double tolerance) {
        if (isZeroVector(v)) {
            return 0.0;
        }
        double[] v0 = VecMath.normalize(end);
        double[] v1 = VecMath.normalize(v);
        double pathLength = VecMath.magnitude(v);
        if (VecMath.eq(v0, v1, tolerance)) {
            return pathLength;
        }
        return -pathLength;
    }

    /**
     * Same sign rule, but against end rotated +90 degrees about z, compared in 2D with
     * Constants.eps.
     */
    public static double signedDistanceAlongPerp(double[] end, double[] v) {
        if (isZeroVector(v)) {
            return 0.0;
        }
        double[] perp = VecMath.apply2DRotationDegrees(90.0, end);
        double[] v0 = VecMath.normalize(perp);
        double[] v1 = VecMath.normalize(v);
        double pathLength = VecMath.magnitude(v);
        if (VecMath.equal2D(v0, v1)) {
            return pathLength;
        }
        return -pathLength;
    }

    /**
     * Each axis becomes -1, 0 or 1 from ScalarMath.signum with Constants.eps, so tiny moves count
     * as no move.
     */
    public static int[] direction2D(double[] start, double[] end) {
        int[] dir = new int[2];
        double xDir = end[0] - start[0];
        double yDir = end[1] - start[1];
        dir[0] = ScalarMath.signum(xDir, Constants.eps);
        dir[1] = ScalarMath.signum(yDir, Constants.eps);
        return dir;
    }

    /**
     * An exactly zero magnitude gives a new zero array of the same length, never null. Tiny
     * nonzero vectors are still scaled up to unit length.
     */
    public static double[] normalize(double[] v) {
        double mag = VecMath.magnitude(v);
        if (mag == 0.0) {
            return new double[v.length];
        }
        return VecMath.scale(v, 1.0 / mag);
    }

    /**
     * Intersects the perpendicular bisectors of p1p2 and p3p2. A horizontal chord's slope of 0
     * becomes -1/0 = -Infinity, which is then handled as vertical. Example: (0,0),(2,0),(0,2)
     * gives the lines x=1 and y=x through (1,1), so the centre is (1,1).
     */
    public static double[] getCircleCenter(double[] p1, double[] p2, double[] p3) throws ArithmeticException {
        if (isCollinear(p1, p2, p3)) {
            throw new ArithmeticException("Points are collinear and so do not define a circle.");
        }
        double[] mid1 = midPoint2D(p1, p2);
        double[] mid2 = midPoint2D(p3, p2);
        double perpSlope1 = -1.0 / slope(p1, p2);
        double perpSlope2 = -1.0 / slope(p3, p2);
        return getLineSegmentIntersection(mid1, mid2, perpSlope1, perpSlope2);
    }

    public static double[] unitCircleVectorAtAngleRadians(double angle) {
        return new double[]{Math.cos(angle), Math.sin(angle)};
    }

    public static double[] unitCircleVectorAtAngleDegrees(double angle) {
        return VecMath.unitCircleVectorAtAngleRadians(Math.toRadians(angle));
    }

    /**
     * Point at radius and angle in radians from center. Only center's x and y are used.
     */
    public static double[] ptOnCircleRadians(double radius, double angle, double[] center) {
        return new double[]{radius * Math.cos(angle) + center[0], radius * Math.sin(angle) + center[1]};
    }

    public static double[] ptOnCircleDegrees(double radius, double angle, double[] center) {
        return VecMath.ptOnCircleRadians(radius, Math.toRadians(angle), center);
    }

    /**
     * Tolerant test, so at 90 degrees the tiny cosine of about 6e-17 does not count as negative.
     */
    public static boolean unitCircleVectorAtAngleDegreesHasNegativeXCoord(double angle) {
        return ScalarMath.isNegative(unitCircleVectorAtAngleDegrees(angle)[0], Constants.eps);
    }

    public static boolean unitCircleVectorAtAngleDegreesHasNegativeYCoord(double angle) {
        return ScalarMath.isNegative(unitCircleVectorAtAngleDegrees(angle)[1], Constants.eps);
    }

    public static double angleDegrees(double[] v0, double[] v1) {
        return Math.toDegrees(VecMath.angleRadians(v0, v1));
    }

    /**
     * The angle between v0 and the second vector is negated when their dot product is negative,
     * unless they are parallel. Antiparallel vectors keep a positive 180.
     */
    public static double signedAngleDegrees(double[] v0, double[] normal) {
        double angle = angleDegrees(v0, normal);
        if (!parallel(v0, normal, Constants.eps) && ScalarMath.isNegative(innerProduct(v0, normal))) {
            angle *= -1;
        }
        return angle;
    }

    /**
     * The sign comes from whether cross(v0,v1) points along normal. Example: v0=x, v1=y gives +90
     * with normal z and -90 with normal -z. Parallel pairs are left unsigned.
     */
    public static double signedAngleDegrees(double[] v0, double[] v1, double[] normal) {
        double angle = angleDegrees(v0, v1);
        if(!parallel(v0, v1, Constants.eps)) {
            double[] cross = cross(v0, v1);
            if (ScalarMath.isNegative(innerProduct(normal, cross))) {
                angle *= -1;
            }
        }
        return angle;
    }

    /**
     * Exactly opposite vectors return π directly, because rounding could push the cosine below -1
     * and make acos return NaN. A zero vector gives 0/0, which is NaN.
     */
    public static double angleRadians(double[] v0, double[] v1) {
        if( eq(scale(v0,-1),v1) )
            return Math.PI;

        return Math.acos(VecMath.innerProduct(v0, v1) / (VecMath.magnitude(v0) * VecMath.magnitude(v1)));
    }

    public static double signedAngleRadians(double[] v0, double[] v1) {
        double angle = angleRadians(v0, v1);
        double[] normal = normalVector(v0, v1);
        double[] cross = cross(v0, v1);
        if (ScalarMath.isNegative(innerProduct(normal, cross))) {
            angle *= -1;
        }
        return angle;
    }

    /**
     * atan2 gives a value in (-π, π]. Vectors shorter than 2 log an error and return 0.
     */
    public static double angle2DRadians(double[] v) {
        if (v.length >= 2) {
            return Math.atan2(v[1], v[0]);
        }
        Logger.getInstance().addEntry("error", "Vector is not the correct size to compute");
        return 0.0;
    }

    public static double angle2DDegrees(double[] v) {
        if (v.length >= 2) {
            return Math.toDegrees(Math.atan2(v[1], v[0]));
        }
        Logger.getInstance().addEntry("error", "Vector is not the correct size to compute");
        return 0.0;
    }

    /**
     * Derived from the degree version, so it inherits its Conversions.mod360 wrapping.
     */
    public static double angle2DRadians(double[] u, double[] v) {
        if (v.length >= 2 && u.length >= 2) {
            return Math.toRadians(VecMath.angle2DDegrees(u, v));
        }
        Logger.getInstance().addEntry("error", "Vectors are not the correct size to compute");
        return 0.0;
    }

    // this is for counter clock wise angle going from u ccw to v. A negative is a clock wise angle from u to v
    public static double angle2DDegrees(double[] u, double[] v) {
        // Difference of the two atan2 directions, wrapped by mod360 with the flag set to true.
        // Example: u=(1,0), v=(0,1) gives 90.
        if (v.length >= 2 && u.length >= 2) {
            double a0 = Math.atan2(u[1], u[0]);
            double a1 = Math.atan2(v[1], v[0]);
            return Conversions.mod360(Math.toDegrees(a1 - a0),true);
        }
        Logger.getInstance().addEntry("error", "Vectors are not the correct size to compute");
        return 0.0;
    }

    /**
     * The first argument is the target: the angle runs from v0 to v1, wrapped with the mod360 flag
     * set to false.
     */
    public static double angle2D180(double[] v1, double[] v0) {
        if (v1.length >= 2 && v0.length >= 2) {
            double a0 = Math.atan2(v0[1], v0[0]);
            double a1 = Math.atan2(v1[1], v1[0]);
            return Conversions.mod360(Math.toDegrees(a1 - a0), false);
        }
        Logger.getInstance().addEntry("error", "Vectors are not the correct size to compute");
        return 0.0;
    }

    /**
     * Shifts endAngle and midAngle by whole turns into [beginAngle, beginAngle+360), then checks
     * which one a counter-clockwise sweep reaches first. Example: begin 0, end 90 gives true for
     * mid 45 and false for mid 180.
     */
    public static boolean isArcByDegreesAnglesCCW(double beginAngle, double endAngle, double midAngle) {
        // shift all angles including midAngle and test
        while (endAngle > beginAngle) {
            endAngle -= 360.0;
        }
        while (endAngle < beginAngle) {
            endAngle += 360.0;
        }
        while (midAngle > beginAngle) {
            midAngle -= 360.0;
        }
        while (midAngle < beginAngle) {
            midAngle += 360.0;
        }
        return (midAngle < endAngle);
    }

    /**
     * Radian twin of the degree test, shifting by 2π instead of 360.
     */
    public static boolean isArcByRadiansAnglesCCW(double beginAngle, double endAngle, double midAngle) {
        // shift all angles including midAngle and test
        double twoPI = 2.0 * Math.PI;
        while (endAngle > beginAngle) {
            endAngle -= twoPI;
        }
        while (endAngle < beginAngle) {
            endAngle += twoPI;
        }
        while (midAngle > beginAngle) {
            midAngle -= twoPI;
        }
        while (midAngle < beginAngle) {
            midAngle += twoPI;
        }
        return (midAngle < endAngle);
    }

    /**
     * The assertions run only with -ea. Without them, a zero or non-3D normal reaches
     * MatrixMath.rotationMatrix unchecked.
     */
    public static Matrix rotationMatrixViaDegrees(double[] normal, double angle) {
        assert normal.length == 3 : "rotation in 3 dimensions only";
        assert normal[0] != 0 || normal[1] != 0 || normal[2] != 0 : "cannot rotate around 0 vector";

        return new Matrix(MatrixMath.rotationMatrix(angle, normal));
    }

    /**
     * Converts to degrees and delegates, so both entry points share one matrix builder.
     */
    public static Matrix rotationMatrixViaRadians(double[] normal, double angle) {
        assert normal.length == 3 : "rotation in 3 dimensions only";
        assert normal[0] != 0 || normal[1] != 0 || normal[2] != 0 : "cannot rotate around 0 vector";

        return rotationMatrixViaDegrees(normal, Conversions.rad2deg(angle));
    }

    /**
     * Lifts v to (x,y,0), rotates about +z, and drops z. This is a plain 2D rotation by the angle.
     */
    public static double[] apply2DRotationDegrees(double angle, double[] v) {
        Matrix R = rotationMatrixViaDegrees(new double[]{0, 0, 1}, angle);
        double[][] x = new double[][]{{v[0]}, {v[1]}, {0}};
        x = ((R.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0]};
    }

    public static double[] apply2DRotationRadians(double angle, double[] v) {
        Matrix R = rotationMatrixViaRadians(new double[]{0, 0, 1}, angle);
        double[][] x = new double[][]{{v[0]}, {v[1]}, {0}};
        x = ((R.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0]};
    }

    public static double[] applyRotationDegrees(double angle, double[] normal, double[] v) {
        Matrix R = rotationMatrixViaDegrees(normal, angle);
        double[][] x = new double[][]{{v[0]}, {v[1]}, {v[2]}};
        x = ((R.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0], x[2][0]};
    }

    public static double[] applyRotationRadians(double angle, double[] normal, double[] v) {
        Matrix R = rotationMatrixViaRadians(normal, angle);
        double[][] x = new double[][]{{v[0]}, {v[1]}, {v[2]}};
        x = ((R.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0], x[2][0]};
    }

    /**
     * The Rotation's angle is taken as degrees.
     */
    public static double[] applyRotation(Rotation r, double[] v) {
        Matrix R = rotationMatrixViaDegrees(r.getNormal(), r.getAngle());
        double[][] x = new double[][]{{v[0]}, {v[1]}, {v[2]}};
        x = ((R.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0], x[2][0]};
    }

    /**
     * M must have three columns, or Jama throws on the dimension mismatch. Only the first three
     * components of v are read.
     */
    public static double[] matrixMultiply3x3(Matrix M, double[] v) {
        double[][] x = new double[][]{{v[0]}, {v[1]}, {v[2]}};
        x = ((M.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0], x[2][0]};
    }

    /**
     * Same as the 3x3 case for a four-component vector and a matrix with four columns.
     */
    public static double[] matrixMultiply4x4(Matrix M, double[] v) {
        double[][] x = new double[][]{{v[0]}, {v[1]}, {v[2]}, {v[3]}};
        x = ((M.times(new Matrix(x))).getArray());
        return new double[]{x[0][0], x[1][0], x[2][0], x[3][0]};
    }

    /**
     * Reads the top two rows as a 2D affine [a b c; d e f]. Scales are the row lengths signed by
     * the diagonal, rotation is atan2(-b,a) about z, and translation is (c,f). Parts that come out
     * as identity are left out of the list. Example: a=2, e=3, c=5, f=7 and the rest zero give
     * Scale3D(2,3,1) and Translation3D(5,7,0).
     */
    public static List<Transform3D> matrixDecompose3x3(Matrix M) {
        List<Transform3D> transforms = new ArrayList<>();
        // Jama indices are zero-based
        double a = M.get(0, 0);
        double b = M.get(0, 1);
        double c = M.get(0, 2);
        double d = M.get(1, 0);
        double e = M.get(1, 1);
        double f = M.get(1, 2);
        double sx = Math.signum(a) * Math.sqrt(a * a + b * b);
        double sy = Math.signum(e) * Math.sqrt(d * d + e * e);
        Scale3D s = new Scale3D(sx, sy, 1.0);
        if (!s.isIdentity()) {
            transforms.add(s);
        }
        double theta = Math.atan2(-b, a);
        Rotation3D r = new Rotation3D(theta, new double[]{0, 0, 1});
        if (!r.isIdentity()) {
            transforms.add(r);
        }
        double tx = c;
        double ty = f;
        Translation3D t = new Translation3D(tx, ty, 0.0);
        if (!t.isIdentity()) {
            transforms.add(t);
        }
        return transforms;
    }

    /**
     * Builds an n×1 column, the shape Jama's Matrix expects for vector products.
     */
    public static double[][] getTranspose(double[] v) {
        double[][] outV = new double[v.length][1];
        for (int idx = 0; idx < v.length; ++idx) {
            outV[idx][0] = v[idx];
        }
        return outV;
    }

    /**
     * Reads only the first column of each row.
     */
    public static double[] getUnTranspose(double[][] v) {
        double[] outV = new double[v.length];
        for (int idx = 0; idx < v.length; ++idx) {
            outV[idx] = v[idx][0];
        }
        return outV;
    }

    public static double[] concatArrays(double[] first, double[] second) {
        double[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    // will vertex order be clockwise or counter-clockwise
    public static boolean isCCW(List<double[]> pts) {
        if (pts.size() <= 2) {
            return false;
        }
        double ccwFactor = 0.0;

        for (int i = 0; i < pts.size(); ++i) {
            int j = (i + 1) % pts.size();
            double[] pti = pts.get(i);
            double[] ptj = pts.get(j);
            ccwFactor += (ptj[0] - pti[0]) * (ptj[1] + pti[1]);
        }

        return ccwFactor < 0.0;
    }

    /**
     * An empty list returns Integer.MIN_VALUE, and a null element throws on unboxing.
     */
    public static Integer maxInteger(List<Integer> numbers) {
        Integer max = Integer.MIN_VALUE;
        for (Integer num : numbers) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    /**
     * An empty list gives negative infinity. NaN entries never win, because every comparison with
     * NaN is false.
     */
    public static Double maxDouble(List<Double> numbers) {
        Double max = Double.NEGATIVE_INFINITY;
        for (Double num : numbers) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    public static Integer maxInteger(Integer[] numbers) {
        Integer max = Integer.MIN_VALUE;
        for (Integer num : numbers) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    public static Double maxDouble(Double[] numbers) {
        Double max = Double.NEGATIVE_INFINITY;
        for (Double num : numbers) {
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    public static Integer minInteger(List<Integer> numbers) {
        Integer min = Integer.MAX_VALUE;
        for (Integer num : numbers) {
            if (num < min) {
                min = num;
            }
        }
        return min;
    }

    /**
     * An empty list gives positive infinity, and NaN entries are skipped by the comparison.
     */
    public static Double minDouble(List<Double> numbers) {
        Double min = Double.POSITIVE_INFINITY;
        for (Double num : numbers) {
            if (num < min) {
                min = num;
            }
        }
        return min;
    }

    public static Integer minInteger(Integer[] numbers) {
        Integer min = Integer.MAX_VALUE;
        for (Integer num : numbers) {
            if (num < min) {
                min = num;
            }
        }
        return min;
    }

    public static Double minDouble(Double[] numbers) {
        Double min = Double.POSITIVE_INFINITY;
        for (Double num : numbers) {
            if (num < min) {
                min = num;
            }
        }
        return min;
    }

    // 0 when collinear, otherwise the sign of the turn from p->q to p->r (positive for clockwise)
    public static int orientation2D(double[] p, double[] q, double[] r) {
        Double orientationVal, deltaX, deltaY;

        if( VecMath.eq(p,r,1.0e-11) || VecMath.eq(q,r,1.0e-11) )          // if r == p or q, then collinear
            return 0;

        // subtract p from both q and r
        q = VecMath.subtract(q, p);
        // After shifting p to the origin, components of r-q under eps are snapped to 0 and the
        // cross term is taken. Example: p=(0,0), q=(1,0), r=(1,-1) gives dx=0, dy=-1, value
        // 0*0-1*(-1)=1, so +1, a clockwise turn.
        r = VecMath.subtract(r, p);

        // p is origin
        deltaX = r[0] - q[0];
        if (Math.abs(deltaX) < Constants.eps) {
            deltaX = 0.0;
        }
        deltaY = r[1] - q[1];
        if (Math.abs(deltaY) < Constants.eps) {
            deltaY = 0.0;
        }
        orientationVal = ((q[1] * deltaX) - (q[0] * deltaY));
        if (Math.abs(orientationVal) < Constants.eps) {
            return 0;
        }
        return (int) Math.signum(orientationVal);
    }

    /**
     * Any two coincident points count as collinear. Otherwise the absolute cosine between pq and
     * pr must equal 1 by ScalarMath.equal. Example: 0, (1,1,1), (2,2,2) gives a cosine of 1.
     */
    public static boolean isCollinear3D(double[] p, double[] q, double[] r) {
        if (VecMath.eq(p, q) || VecMath.eq(p, r) || VecMath.eq(q, r))
            return true;
        double[] pq = VecMath.subtract(q, p);
        double[] pr = VecMath.subtract(r, p);
        double value = Math.abs(VecMath.innerProduct(pq, pr) / (VecMath.magnitude(pq) * VecMath.magnitude(pr)));
        return ScalarMath.equal(value, 1.0);
    }

    /**
     * Coincident pairs count as collinear, and two infinite slopes count as collinear whatever
     * their signs. Otherwise slopes within 1e-4 pass, and slopes within 1e-2 also pass when the
     * cross-multiplied deltas agree within 1e-4. Example: (0,0),(1,1),(2,2) has both slopes 1, so
     * true.
     */
    public static boolean isCollinear(double[] p, double[] q, double[] r) {
        if (VecMath.equal2D(p, q) || VecMath.equal2D(p, r) || VecMath.equal2D(q, r)) {
            return true;
        }
        double pqDeltaX = p[0] - q[0];
        double pqDeltaY = p[1] - q[1];
        double qrDeltaX = q[0] - r[0];
        double qrDeltaY = q[1] - r[1];
        Double pqSlope = VecMath.slope(p, q);
        Double qrSlope = VecMath.slope(q, r);
        if (pqSlope.isInfinite()) {
            return qrSlope.isInfinite();
        }
        double a = pqDeltaY * qrDeltaX;
        double b = pqDeltaX * qrDeltaY;
        double diff = Math.abs(pqSlope - qrSlope);
        if (diff < 0.0001) {
            return true;
        }
        if (diff < 0.01) {
            if (Math.abs(a - b) < 0.0001)
                return true;
        }
        return false;
    }

    /**
     * Null or coincident points give NaN, a near-zero slope gives 0.0, and slopes beyond ±100000
     * become ±Infinity. For equal x the sign follows the y values: p=(1,0), q=(1,-3) gives
     * -Infinity, while p=(1,2), q=(1,5) gives +Infinity. Example: (0,0),(2,1) gives 0.5.
     */
    public static Double slope(double[] p, double[] q) {
        if (null == p || null == q) {
            return Double.NaN;
        }

        if (ScalarMath.equalAsPrimitives(p[0], q[0])) {
            if (ScalarMath.equalAsPrimitives(p[1], q[1])) {
                return Double.NaN;
            }
            // infinite slope
            if (p[1] == 0.0) {
                return (q[1] > 0.0) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
            } else {
                return (q[1] * p[1] >= 0.0) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
            }
        }
        Double slope = (q[1] - p[1]) / (q[0] - p[0]);
        if (ScalarMath.isZero(slope)) {
            return 0.0;
        }
        if (slope > 100000.0) {
            return Double.POSITIVE_INFINITY;
        } else if (slope < -100000.0) {
            return Double.NEGATIVE_INFINITY;
        }
        return slope;
    }

    /**
     * Computes b = y - m·x and returns both zero signs as 0.0. Example: m=2, p=(1,5) gives 3. A
     * vertical line gives 0 only when p's y is zero and NaN otherwise, and a NaN slope gives NaN.
     */
    public static Double yIntercept(Double slope, double[] p) {
        if (slope.isNaN()) {
            return Double.NaN;
        }

        if (slope.isInfinite()) {
            // vertical line
            if (ScalarMath.isZero(p[1])) {
                return 0.0;
            } else {
                return Double.NaN;
            }
        }
        Double yInt = p[1] - slope * p[0];
        if (Math.abs(yInt) == 0.0) {
            return 0.0;
        } else {
            return yInt;
        }
    }

    /**
     * Equal slopes, any NaN slope, or two infinite slopes give null, so overlapping collinear
     * lines also give null. Because slope caps steep lines at infinity, a near-vertical line is
     * treated as the vertical line through its first point. Example: (0,0)-(1,1) and (0,2)-(2,0)
     * give x=(2-0)/(1+1)=1 and y=1.
     */
    public static double[] getLineIntersection(double[] p00, double[] p01, double[] p10, double[] p11) {
        Double m0 = slope(p00, p01);
        Double m1 = slope(p10, p11);

        // parallel, either disjoint or collinear
        if( m0.doubleValue() == m1.doubleValue() || m0.isNaN() || m1.isNaN() || (m0.isInfinite() && m1.isInfinite()) )
            return null;

        // A vertical first line fixes x at its own x value, and y is then read from the second
        // line's equation. If both lines were vertical, the parallel test above would already
        // have returned null.
        if( m0.isInfinite() ) {
            double x = p00[0];
            return new double[]{x,m1*x+yIntercept(m1,p10)};
        }

        // Mirror case: the second line is vertical, so x comes from it and y from the first line's
        // equation.
        if( m1.isInfinite()) {
            double x = p10[0];
            return new double[]{x,m0*x+yIntercept(m0,p00)};
        }

        // intersection using the slope-intercept equations
        Double b0 = yIntercept(m0,p00);
        Double b1 = yIntercept(m1,p10);
        double xint = (b1-b0)/(m0-m1);
        double yint = m0*xint+b0;

        return new double[]{xint,yint};
    }

    /**
     * Intersects the infinite lines, then requires the point to lie within each segment's x range,
     * or its y range when that segment is exactly vertical. The checks include endpoints and use
     * exact comparisons, so rounding just past an endpoint rejects the point.
     */
    public static double[] getLineSegmentIntersection(double[] p00, double[] p01, double[] p10, double[] p11) {
        double[] pint = getLineIntersection(p00,p01,p10,p11);
        if( pint == null) {
            return null;
        }

        boolean good0 = true;
        boolean good1 = true;

        // seg 0
        if( p00[0] == p01[0]) {
            // A vertical segment has one x value, so only y can say whether the point is on it.
            good0 = (pint[1] <= p01[1] && pint[1] >= p00[1]) || (pint[1] >= p01[1] && pint[1] <= p00[1]);
        } else {
            good0 = (pint[0] <= p01[0] && pint[0] >= p00[0]) || (pint[0] >= p01[0] && pint[0] <= p00[0]);
        }

        // seg 1
        if( p10[0] == p11[0]) {
            good1 = (pint[1] <= p11[1] && pint[1] >= p10[1]) || (pint[1] >= p11[1] && pint[1] <= p10[1]);
        } else {
            good1 = (pint[0] <= p11[0] && pint[0] >= p10[0]) || (pint[0] >= p11[0] && pint[0] <= p10[0]);
        }


        if( good1 && good0) {
            return pint;
        } else {
            return null;
        }
    }

    /**
     * Turns each point and slope into a second point one step along the line, (1,s), or (0,1) for
     * an infinite slope. Example: p1=(1,1), s1=2 gives (2,3).
     */
    public static double[] getLineSegmentIntersection(double[] p1, double[] p2, double s1, double s2) {
        double[] runRise1 = {1.0,s1};
        if( Double.isInfinite(s1)) {
            runRise1[0] = 0.0;
            runRise1[1] = 1.0;
        }

        double[] runRise2 = {1.0,s2};
        if( Double.isInfinite(s2)) {
            runRise2[0] = 0.0;
            runRise2[1] = 1.0;
        }

        double[] point1 = VecMath.add(p1, runRise1);
        double[] point2 = VecMath.add(p2, runRise2);
        return getLineIntersection(p1,point1,p2,point2);
    }

    /**
     * Writes each line as a·x + b·y = c and solves with Cramer's rule. Parallel lines make delta 0
     * and give infinite or NaN components rather than null. Example: (0,0)-(1,1) with (0,2)-(2,0)
     * gives delta -4 and the point (1,1).
     */
    public static double[] lineIntersection(double[] ls1, double[] le1, double[] ls2, double[] le2)
    {
        double a1 = le1[1] - ls1[1];
        double b1 = ls1[0] - le1[0];
        double c1 = a1*ls1[0] + b1*ls1[1];

        double a2 = le2[1] - ls2[1];
        double b2 = ls2[0] - le2[0];
        double c2 = a2*ls2[0] + b2*ls2[1];

        double delta = a1*b2 - a2*b1;

        return new double[]{(b2*c1 - b1*c2)/delta, (a1*c2 - a2*c1)/delta};
    }

    public static double[] lineIntersection3D(double[] ls1, double[] le1, double[] ls2, double[] le2)
    {
        // based on taking equation for line (ls1,le1) and plugging parameters into line (ls2,le2).  Then confirm intersection properties
        double[] da = VecMath.subtract(le1,ls1);
        double[] db = VecMath.subtract(le2,ls2);
        double[] dc = VecMath.subtract(ls2,ls1);
        // The triple product must be exactly zero, so lines that are coplanar only up to rounding
        // return null.
        if( VecMath.innerProduct(dc,VecMath.cross(da,db)) != 0) {
            return null;
        }

        // s is the parameter along the first segment. Parallel lines give 0/0, which is NaN, so
        // both range tests fail and the result is null. Only the first segment's bounds are
        // checked.
        double s = VecMath.innerProduct(VecMath.cross(dc,db), VecMath.cross(da,db))/VecMath.magnitudeSquared(VecMath.cross(da,db));
        if( s >= 0.0 && s <= 1.0) {
            return VecMath.add(ls1,VecMath.scale(da,s));
        } else
            return null;
    }

    /**
     * Even-odd ray cast toward +x. The half-open test (y<yi) != (y<yj) counts a vertex shared by
     * two edges once, and it also guarantees yi≠yj before the division. Example: square
     * (0,0),(2,0),(2,2),(0,2) with point (1,1) crosses only the x=2 edge, so inside. Points on the
     * boundary can land either way.
     */
    public static boolean pointInPolygon2D(List<double[]> verts, double[] pt) {
        double xi, yi, xj, yj, x, y;
        int i, j;
        boolean isContained = false;

        x = pt[0];
        y = pt[1];
        int size = verts.size();
        for (i = 0, j = size - 1; i < size; j = i++) {
            xi = verts.get(i)[0];
            yi = verts.get(i)[1];
            xj = verts.get(j)[0];
            yj = verts.get(j)[1];

            if (((y < yi) != (y < yj)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                isContained = !isContained;
            }
        }
        return isContained;
    }

    // slight variant on pointInPolygon2D in that it allows for a group of polygons, not just one
    public static boolean pointInPolygons2D(List<List<double[]>> polygons, double[] pt) {
        double xi, yi, xj, yj, x, y;
        int i, j;
        boolean isContained;

        x = pt[0];
        y = pt[1];
        for (List<double[]> verts : polygons) {
            isContained = false;
            int size = verts.size();
        for (i = 0, j = size - 1; i < size; j = i++) {
            xi = verts.get(i)[0];
            yi = verts.get(i)[1];
            xj = verts.get(j)[0];
            yj = verts.get(j)[1];

            if (((y < yi) != (y < yj)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                isContained = !isContained;
            }
        }
            if(isContained) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact ratio equality, so only points computed without rounding match. A zero dx or dy
     * divides to an infinity or NaN.
     */
    public static boolean isPointOnLine(double[] pt, double[] s, double dx, double dy) {
        double xdist = s[0] - pt[0];
        double ydist = s[1] - pt[1];
        return ((xdist / dx) == (ydist / dy));
    }

    /**
     * Sign of the cross product of AB with A->pt. Example: a=(0,0), b=(1,0), pt=(0,1) gives 1, so
     * true. Points on the line give false.
     */
    public static boolean isPointToTheLeft(double[] a, double[] b, double[] pt) {
        double X = pt[0];
        double Y = pt[1];
        double Bx = b[0];
        double By = b[1];
        double Ax = a[0];
        double Ay = a[1];
        double sign = (Bx - Ax) * (Y - Ay) - (By - Ay) * (X - Ax);
        return sign > 0 ? true : false;
    }
    //
    // distance
    //
    public static double[] getClosestPtTo(double[] anchor, List<double[]> pts) {
        double[] closestPt = null;
        double currentMin = Double.MAX_VALUE;
        for (double[] pt : pts) {
            double distance = VecMath.distance(anchor, pt);
            if (distance < currentMin) {
                closestPt = pt;
                currentMin = distance;
            }
        }
        return closestPt;
    }

    /**
     * Two passes: find the minimum distance, then keep every point within eps of it, in input
     * order. An empty list gives an empty list.
     */
    public static List<double[]> getClosestPtsTo(double[] anchor, List<double[]> pts) {
        double distance;
        double minDistance = Double.MAX_VALUE;
        for (double[] pt : pts) {
            distance = VecMath.distance(anchor, pt);
            if (ScalarMath.lessThan(distance, minDistance, Constants.eps)) {
                minDistance = distance;
            }
        }
        final double dist = minDistance;
        return pts.stream().filter(pt -> ScalarMath.lessThanEqual(VecMath.distance(anchor, pt), dist, Constants.eps)).collect(Collectors.toList());
    }

    /**
     * Uses the foot of the perpendicular when it lies on the segment. Otherwise it takes the
     * nearer endpoint, and end wins a tie.
     */
    public static double[] getClosestPtOnFiniteLine(double[] anchor, double[] start, double[] end) {
        double[] closestPoint = getClosestPtOnLine(anchor, start, end);
        if (VecMath.isPointOnFiniteLine(closestPoint, start, end)) {
            return closestPoint;
        }
        double startDist = VecMath.distance(anchor, start);
        double endDist = VecMath.distance(anchor, end);
        if (startDist < endDist) {
            return start;
        }
        return end;
    }

    /**
     * The projection parameter t = ap·ab / ab·ab is not clamped, so the result can fall beyond
     * either end. Example: a=(0,0), b=(2,0), p=(1,3) gives t=0.5 and the point (1,0). When a
     * equals b the result is NaN.
     */
    public static double[] closestPointOnLine(double[] a, double[] b, double[] p) {
        double[] ap = VecMath.subtract(p, a);
        double[] ab = VecMath.subtract(b, a);
        return VecMath.add(a, VecMath.scale(ab, innerProduct(ap, ab) / innerProduct(ab, ab)));
    }

    /**
     * Float version of nScale: the unit vector scaled by fac.
     */
    public static float[] nScale(float[] v, float fac) {
        float[] nv = normalize(v);
        if (nv != null) {
            int i = nv.length - 1;
            float[] nv0 = new float[nv.length];
            System.arraycopy(nv, 0, nv0, 0, nv.length);
            while (i >= 0) {
                nv0[i] = nv0[i--] * fac;
            }
            return nv0;
        }
        Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
        return null;
    }

    public static float[] normalVector(float[] v0, float[] v1) {
        return VecMath.normalize(VecMath.cross(v0, v1));
    }

    /**
     * Same as normalVector(a,b,c,true): the unit normal by the right-hand rule over a->b and a->c.
     */
    public static double[] normal(double[] a, double[] b, double[] c) {
        return normalize(cross(subtract(b, a), subtract(c, a)));
    }

    /**
     * Keeps points 0 and 1 fixed and tries each later point until the three are not collinear. If
     * every triple is collinear, the result is a zero vector.
     */
    public static double[] normal(List<double[]> points) {
        if (points.size() < 3) {
            throw new IllegalArgumentException("Can not determine normal with less than 3 points");
        }

        for (int i = 2; i < points.size(); i++) {
            if (!VecMath.isCollinear3D(points.get(0), points.get(1), points.get(i))) {
                return normal(points.get(0), points.get(1), points.get(i));
            }
        }
        return new double[3];
    }

    /**
     * Returns pt1 itself when the line is degenerate. Vertical and horizontal lines take a
     * shortcut that avoids their infinite or zero slopes.
     */
    private static double[] getClosestPtOnLine(double[] anchor, double[] pt1, double[] pt2) {
        // bail if pt1 == pt2
        if (VecMath.equal2D(pt1, pt2)) {
            Logger.getInstance().addEntry("silly", "Start and end point of the line are the same");
            return pt1;
        }

        if (ScalarMath.isZero(pt1[0] - pt2[0], Constants.eps)) {
            return new double[]{pt1[0], anchor[1]};
        }
        if (ScalarMath.isZero(pt1[1] - pt2[1], Constants.eps)) {
            return new double[]{anchor[0], pt1[1]};
        }
        // second point on the perpendicular to the line through the anchor
        double[] normalPt = VecMath.add(anchor, new double[]{pt1[1] - pt2[1], pt2[0] - pt1[0]});
        // Example: line (0,0)-(2,2) and anchor (2,0) give the second point (0,2), and the
        // intersection is (1,1).
        return VecMath.getLineIntersection(pt1, pt2, anchor, normalPt);
    }

    /**
     * Collinearity plus coordinate ranges, each with ScalarMath's default tolerance.
     */
    private static boolean isPointOnFiniteLine(double[] point, double[] start, double[] end) {
        return VecMath.isCollinear(start, point, end)
                && ScalarMath.isBetween(point[0], end[0], start[0])
                && ScalarMath.isBetween(point[1], start[1], end[1]);
    }

    /**
     * The segment intersection already checks coordinate ranges; isPointOnFiniteLine adds the
     * tolerant collinearity and range checks on both segments.
     */
    private static boolean doFiniteLineSegmentsIntersect(double[][] seg1, double[][] seg2) {
        double[] intersection = VecMath.getLineSegmentIntersection(seg1[0], seg1[1], seg2[0], seg2[1]);
        if (intersection == null) {
            return false;
        }
        return isPointOnFiniteLine(intersection, seg1[0], seg1[1])
                && isPointOnFiniteLine(intersection, seg2[0], seg2[1]);
    }

    /**
     * Compares every edge pair, n×m tests. A polygon that lies wholly inside the other without
     * edges crossing gives false.
     */
    private static boolean doPolygonsIntersect(List<double[][]> segs1, List<double[][]> segs2) {
        return segs1.stream().anyMatch(seg1 -> {
            return segs2.stream().anyMatch(seg2 -> doFiniteLineSegmentsIntersect(seg1, seg2));
        });
    }

    /**
     * Copies the inputs but does not pad them, so both need at least three components.
     */
    public static float[] cross(float[] v0, float[] v1) {
        float[] v00 = new float[v0.length];
        System.arraycopy(v0, 0, v00, 0, v0.length);
        float[] v11 = new float[v1.length];
        System.arraycopy(v1, 0, v11, 0, v1.length);
        float x = v00[1] * v11[2] - v00[2] * v11[1];
        float y = -v00[0] * v11[2] + v00[2] * v11[0];
        float z = v00[0] * v11[1] - v00[1] * v11[0];
        return new float[]{x, y, z};
    }

    public static float[] scale(float[] v, float fac) {
        float[] v0;
        if (v != null) {
            int i = v.length - 1;
            v0 = new float[v.length];
            System.arraycopy(v, 0, v0, 0, v.length);
            while (i >= 0) {
                v0[i] = v0[i--] * fac;
            }
            return v0;
        }
        Logger.getInstance().addEntry("minor", "VecMath", new Object() {
        }.getClass().getEnclosingMethod().getName(), "Trying to scale a null vector");
        return null;
    }

    /**
     * Same as the float nScale: a unit vector scaled by fac.
     */
    public static float[] normalize(float[] v, float fac) {
        float[] nv = normalize(v);
        if (nv != null) {
            int i = nv.length - 1;
            float[] nv0 = new float[nv.length];
            System.arraycopy(nv, 0, nv0, 0, nv.length);
            while (i >= 0) {
                nv0[i] = nv0[i--] * fac;
            }
            return nv0;
        }
        Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
        return null;
    }

    public static float[] add(float[] v0, float[] v1) {
        assert v0.length == v1.length : "mismatched vector length in vector add";
        float[] v = new float[v0.length];
        System.arraycopy(v0, 0, v, 0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] += v1[i--];
        }
        return v;
    }

    public static float[] subtract(float[] v0, float[] v1) {
        assert v0.length == v1.length : "mismatched vector length in vector subtract";
        float[] v = new float[v0.length];
        System.arraycopy(v0, 0, v, 0, v0.length);
        int i = v.length - 1;
        while (i >= 0) {
            v[i] -= v1[i--];
        }
        return v;
    }

    /**
     * A zero magnitude gives a zero float array of the same length, never null.
     */
    public static float[] normalize(float[] v) {
        float mag = VecMath.magnitude(v);
        if (mag == 0.0f) {
            return new float[v.length];
        }
        return VecMath.scale(v, 1.0f / mag);
    }

    /**
     * The dot product is summed in float, and only the square root runs in double.
     */
    public static float magnitude(float[] v) {
        return (float) Math.sqrt(VecMath.innerProduct(v, v));
    }

    public static float innerProduct(float[] v0, float[] v1) {
        float result = 0;
        if (v0.length != v1.length) {
            Logger.getInstance().addEntry("debug", "Cannot take inner product of different dimensional vectors");
            return result;
        }
        for (int idx = v0.length; --idx >= 0;) {
            result += v0[idx] * v1[idx];
        }
        return result;
    }

    /**
     * Changes the argument in place and returns the same array. A single non-finite value zeroes
     * every component.
     */
    public static double[] makeDoubleArrayFinite(double[] array) {
        boolean isNotFinite = false;
        for (double d : array) {
            if (!Double.isFinite(d)) {
                isNotFinite = true;
                break;
            }
        }
        if (isNotFinite) {
            Arrays.fill(array, 0.0);
        }
        return array;
    }

    /**
     * Unlike the double version, works on a copy, so the input array is left unchanged.
     */
    public static float[] makeFloatArrayFinite(float[] array) {
        float[] finiteArray = Arrays.copyOf(array, array.length);
        if (IntStream.range(0, array.length)
                .mapToDouble(i -> array[i])
                .anyMatch(d -> !Double.isFinite(d))) {
            Arrays.fill(finiteArray, 0.0f);
        }
        return finiteArray;
    }

    /**
     * Builds the float rotation matrix in degrees and multiplies it by v as a 3×1 column.
     */
    public static float[] applyRotationDegrees(float angle, float[] normal, float[] v) {
        float[][] R = rotationMatrixViaDegrees(normal, angle);
        float[][] x = new float[][]{{v[0]}, {v[1]}, {v[2]}};
        x = MatrixMath.multiply(R, x);
        return new float[]{x[0][0], x[1][0], x[2][0]};
    }

    /**
     * The default float tolerance is 0.001, far looser than the double default.
     */
    public static boolean eq(float[] v1, float[] v2) {
        return eq(v1, v2, 0.001f);
    }

    public static boolean eq(float[] v1, float[] v2, float tolerance) {
        if (v1 == null || v2 == null || v1.length != v2.length) {
            return false;
        }
        for (int idx = v1.length; --idx >= 0;) {
            if (!ScalarMath.equalAsPrimitives(v1[idx], v2[idx], tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rodrigues form R = P + cosθ(I−P) + sinθ·Q, with P = n·nᵀ and Q the cross-product matrix of
     * n. The normal must be unit length for R to be a rotation. Example: n=(0,0,1) at 90 degrees
     * maps (1,0,0) to (0,1,0).
     */
    public static float[][] rotationMatrixViaDegrees(float[] normal, float angle) {
        assert normal.length == 3 : "rotation in 3 dimensions only";
        assert normal[0] != 0 || normal[1] != 0 || normal[2] != 0 : "cannot rotate around 0 vector";

        double theta = Conversions.deg2rad(angle);
        float[][] P = outerProduct(normal, normal);
        float[][] I = MatrixMath.identityF(3);
        float[][] Q = new float[][]{{0, -normal[2], normal[1]}, {normal[2], 0, -normal[0]}, {-normal[1], normal[0], 0}};
        return MatrixMath.add(MatrixMath.add(P, MatrixMath.multiply(MatrixMath.subtract(I, P), (float) Math.cos(theta))),
                MatrixMath.multiply(Q, (float) Math.sin(theta)));
    }

    /**
     * Fills from the last index down. The shape is v0.length by v1.length.
     */
    public static float[][] outerProduct(float[] v0, float[] v1) {
        float m[][];
        if (v0 != null && v1 != null) {
            int i;
            int j;
            i = v0.length - 1;
            m = new float[v0.length][v1.length];
            for (; i >= 0; --i) {
                for (j = v1.length - 1; j >= 0; --j) {
                    m[i][j] = v0[i] * v1[j];
                }
            }
            return m;
        }
        Logger.getInstance().addEntry("minor", "Bad Outer Product, null vector!");
        Logger.getInstance().addEntry("minor", displayVector(v0));
        Logger.getInstance().addEntry("minor", displayVector(v1));
        return null;
    }

    public static float[] applyScaleFactors(float[] vector, float[] scaleFactors) {
        float[] scaledVector = new float[vector.length];
        for (int i = 0; i < vector.length; ++i) {
            scaledVector[i] = vector[i] * scaleFactors[i];
        }
        return scaledVector;
    }

    /**
     * A zero vector gives 0/0, so the result is NaN.
     */
    public static float angleRadians(float[] v0, float[] v1) {
        return (float) Math.acos(VecMath.innerProduct(v0, v1) / (VecMath.magnitude(v0) * VecMath.magnitude(v1)));
    }

    /**
     * Converts an axis and an angle in radians into three angles. The axis is assumed to be unit
     * length. The test quantity is the sine that asin reads for element 2. Near ±1 the general
     * atan2 forms degenerate, so element 2 is fixed at ±π/2 and element 0 at zero.
     */
    public static float[] axisRotationToEuler(float[] v, float angle) {
        float[] eulerRoations = new float[3];
        float s = (float) Math.sin(angle);
        float c = (float) Math.cos(angle);
        float t = 1 - c;
        if ((v[0] * v[1] * t + v[2] * s) > 0.998) { // north pole singularity detected
            eulerRoations[1] = (float) (2 * Math.atan2(v[0] * Math.sin(angle / 2), Math.cos(angle / 2)));
            eulerRoations[2] = (float) (Math.PI / 2);
            eulerRoations[0] = 0;
            return eulerRoations;
        }
        if ((v[0] * v[1] * t + v[2] * s) < -0.998) { // south pole singularity detected
            eulerRoations[1] = (float) (-2 * Math.atan2(v[0] * Math.sin(angle / 2), Math.cos(angle / 2)));
            eulerRoations[2] = (float) (-Math.PI / 2);
            eulerRoations[0] = 0;
            return eulerRoations;
        }
        eulerRoations[1] = (float) Math.atan2(v[1] * s - v[0] * v[2] * t, 1 - (v[1] * v[1] + v[2] * v[2]) * t);
        eulerRoations[2] = (float) Math.asin(v[0] * v[1] * t + v[2] * s);
        eulerRoations[0] = (float) Math.atan2(v[0] * s - v[1] * v[2] * t, 1 - (v[0] * v[0] + v[2] * v[2]) * t);
        return eulerRoations;
    }

    public static float angleDegrees(float[] v0, float[] v1) {
        return (float) Math.toDegrees(VecMath.angleRadians(v0, v1));
    }

    /**
     * Round-trips through double arrays using ArrayHelpers.
     */
    public static float[] calcEulerRotations(float[] v1, float[] v2, RotationOrder order) throws CardanEulerSingularityException, MathIllegalArgumentException {
        return ArrayHelpers.asFloatArray(calcEulerRotations(ArrayHelpers.asDoubleArray(v1),
                ArrayHelpers.asDoubleArray(v2), order));
    }

    /**
     * Both inputs are normalized and their angle comes from acos. Near 0 the result is all zeros.
     * Near π with v1 on an axis, a fixed half-turn is returned. At a right angle, an axis-aligned
     * cross product gives a single 90-degree turn. Otherwise a Commons Math rotation about the
     * cross product is built and converted for the given order.
     */
    public static double[] calcEulerRotations(double[] v1, double[] v2, RotationOrder order) throws MathIllegalArgumentException {
        double[] v1N = VecMath.normalize(v1);
        double[] v2N = VecMath.normalize(v2);
        double[] orthoVec = VecMath.cross(v1N, v2N);
        double angleBetween;
        // The angle in radians between the unit vectors.
        angleBetween = Math.acos(VecMath.innerProduct(v1N, v2N));
        if (ScalarMath.equalAsPrimitives(angleBetween, 0.0, 0.001)) {
            return new double[]{0.0, 0.0, 0.0};
        } else if (ScalarMath.equalAsPrimitives(angleBetween, Math.PI, 0.0001)) {  // 180° -> flat in one axes
            if (VecMath.eq(v1N, new double[]{0.0, 1.0, 0.0}, 0.0001f))
                return new double[]{0.0, 0.0, (float) Math.PI};   // no matter which other vector, set the rotation in z
            if (VecMath.eq(v1N, new double[]{0.0, -1.0, 0.0}, 0.0001f))
                return new double[]{Math.PI * 0.0, 0.0, -(float) Math.PI};   // no matter which other vector, set the rotation in z
            if (VecMath.eq(v1N, new double[]{1.0, 0.0, 0.0}, 0.0001f))
                return new double[]{0.0, (float) Math.PI, 0.0};
            if (VecMath.eq(v1N, new double[]{-1.0, 0.0, 0.0}, 0.0001f))
                return new double[]{0.0, -(float) Math.PI, 0.0};
            if (VecMath.eq(v1N, new double[]{0.0, 0.0, 1.0}, 0.0001f))
                return new double[]{0.0, 0.0, (float) Math.PI};   // no matter which other vector, set the rotation in z
            if (VecMath.eq(v1N, new double[]{0.0, 0.0, -1.0}, 0.0001f))
                return new double[]{0.0, 0.0, -(float) Math.PI};   // no matter which other vector, set the rotation in z
        }

        double[] rotationVector = VecMath.cross(v1, v2);
        double angle = Math.abs(angleRadians(v1, v2));
        double rad90 = Math.PI / 2;
        // The cross product of the raw inputs has length |v1||v2| at a right angle. It matches an
        // axis vector only when that product is 1 within eps, as it is for unit inputs.
        if (ScalarMath.equal(angle, rad90, Constants.eps)) {
            if (VecMath.eq(rotationVector, new double[]{1.0, 0.0, 0.0}, Constants.eps))
                return new double[]{rad90, 0.0, 0.0};
            if (VecMath.eq(rotationVector, new double[]{-1.0, 0.0, 0.0}, Constants.eps))
                return new double[]{-rad90, 0.0, 0.0};
            if (VecMath.eq(rotationVector, new double[]{0.0, 1.0, 0.0}, Constants.eps))
                return new double[]{0.0, rad90, 0.0};
            if (VecMath.eq(rotationVector, new double[]{0.0, -1.0, 0.0}, Constants.eps))
                return new double[]{0.0, -rad90, 0.0};
            if (VecMath.eq(rotationVector, new double[]{0.0, 0.0, 1.0}, Constants.eps))
                return new double[]{0.0, 0.0, rad90};
            if (VecMath.eq(rotationVector, new double[]{0.0, 0.0, -1.0}, Constants.eps))
                return new double[]{0.0, 0.0, -rad90};
        }


        // This constructor sits outside the try. For opposite inputs not covered by the axis cases
        // the axis is zero, and the MathIllegalArgumentException it throws leaves the method.
        org.apache.commons.math3.geometry.euclidean.threed.Rotation rotation =
                new org.apache.commons.math3.geometry.euclidean.threed.Rotation(new Vector3D(orthoVec), angleBetween);
        // A singular Euler decomposition or a bad argument while extracting angles gives all
        // zeros.
        try {
            return rotation.getAngles(order);
        } catch (CardanEulerSingularityException | MathIllegalArgumentException ex) {
            return new double[3];
        }
    }

    /**
     * Converts the three angles of the returned array to degrees in place.
     */
    public static double[] calcAnglesInDegree(double[] v1, double[] v2, RotationOrder order) {
        double[] angles = calcEulerRotations(v1,v2,order);
        angles[0] = Math.toDegrees(angles[0]);
        angles[1] = Math.toDegrees(angles[1]);
        angles[2] = Math.toDegrees(angles[2]);
        return angles;
    }

    public static String displayVector(float[] v) {
        StringBuilder sb = new StringBuilder("[");
        if (v.length > 0) {
            sb.append(v[0]);
        }
        for (int i = 1; i < v.length; ++i) {
            sb.append(", ");
            sb.append(v[i]);
        }
        sb.append("]");
        return sb.toString();
    }

    // does the transform reflect through the y-axis
    public static boolean hasReflection(double[] v1, double[] v2) {
        // The directions come from atan2 in degrees. The reflection test then asks whether the
        // ScalarMath.subtractCCW difference lies strictly between 90 and 270. Example: (1,0) and
        // (-1,0) differ by 180, so true.
        double angle1 = VecMath.angle2DDegrees(v1);     // angle is -180 to 180
        double angle2 = VecMath.angle2DDegrees(v2);

        double delta = ScalarMath.subtractCCW(angle1, angle2);

        return ScalarMath.isStrictlyBetween(delta, 90.0, 270.0, Constants.eps);
    }

    /**
     * Works in the y-z plane on the circle of radius irad+thickness centred at (0,0,r), as traced
     * by getBottomBendPtAt. bAng is in degrees. c0 is the 90-degree point with its z part removed,
     * which is (0,r,0). c1 is the point at theta+90 degrees pushed toward the theta point along
     * the rotated perpendicular. Example: bAng=90 gives a1=(0,0,0) and push (0,r,0), so c1=(0,r,0)
     * whichever way the rotation turns.
     */
    public static List<double[]> calcCaliperPoints(double bAng, double thickness, double irad) {

        double theta = Conversions.deg2rad(180.0 - bAng);
        double lambda0 = Conversions.deg2rad(90.0);
        double lambda1 = (theta + Conversions.deg2rad(90.0));
        double[] inner = new double[]{0, 0, 0};
        double[] outer = new double[]{0, 0, thickness};
        double[] perpDir = VecMath.subtract(inner, outer);

        double[] a0 = getBottomBendPtAt(lambda0, irad, thickness);
        double[] a1 = getBottomBendPtAt(lambda1, irad, thickness);

        double[] c0 = VecMath.perpendicularComponent(a0, perpDir);  // location and direction for first caliper

        double[] end = getBottomBendPtAt(theta, irad, thickness);
        double[] push = VecMath.subtract(end, a1);  // provides sign and length of push for second caliper

        perpDir = VecMath.applyRotationDegrees(bAng, new double[]{1, 0, 0}, perpDir);  // if not aligned with y-axis, rotate perp direction to align for push direction
        push = VecMath.project(push, perpDir);

        double[] c1 = VecMath.add(a1, push);    // location for c1 before rotation

        return Arrays.asList(new double[][]{c0, c1});
    }

    /**
     * The angle is in radians. Angle π gives the origin, and π/2 gives (0, r, r).
     */
    private static double[] getBottomBendPtAt(double angle, double iRad, double thickness) {
        double r = iRad + thickness;
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        return new double[]{0.0, s * r, c * r + r};
    }

    public static double[] normalOf(List<double[]> points) {   // tries consecutive point triples until one gives a non-zero normal
        int index = 0;
        double[] normal = new double[3];
        // Slides over the windows 0-1-2, 1-2-3 and so on. Fewer than three points, or only
        // degenerate windows, give a zero vector.
        while (isZeroVector(normal, Constants.eps) && (index + 3) <= points.size()) {
            normal = normalVector(points.get(index), points.get(index + 1), points.get(index + 2), true);
            index++;
        }
        return normal;
    }

    /**
     * The result is always 3D. An empty list scales a zero sum by 1/0, and 0·Infinity gives NaN
     * components.
     */
    public static double[] centroid(List<double[]> points) {
        double[] sum = new double[3];
        double[] vTemp;
        for (double[] v : points) {
            if (v.length != 3) {
                // For a 2D point, z is padded with zero. For any other non-3D point, components 1
                // and 2 are shifted into x and y, and z is padded with zero.
                vTemp = v.length == 2 ? new double[]{v[0], v[1], 0.0} : new double[]{v[1], v[2], 0.0};
            } else
                vTemp = v;
            sum = VecMath.add(sum, vTemp);   // this ignores the x component for vectors that are neither 2- nor 3-dimensional
        }

        return VecMath.scale(sum, 1.0 / points.size());
    }

    /**
     * A 2D test: the counter-clockwise angle from u to v is folded with Conversions.mod180 and
     * must be 90 within eps.
     */
    public static boolean areOrthogonal(double[] u, double[] v) {
        double angle = Conversions.mod180(VecMath.angle2DDegrees(u,v),true);

        return ScalarMath.equal(angle, 90.0, Constants.eps);
    }

    /**
     * Divides only when there is more than one point, so a single point comes back as itself
     * padded to 3D, and an empty list gives zeros. 2D points add nothing to z but still count in
     * the divisor.
     */
    public static double[] getAverage(List<double[]> pts) {
        double[] average = new double[3];
        for(double[] pt : pts) {
            average[0] += pt[0];
            average[1] += pt[1];
            if( pt.length == 3)
                average[2] += pt[2];
        }
        if( pts.size() > 1) {
            double averageFactor = 1.0/pts.size();
            average[0] *= averageFactor;
            average[1] *= averageFactor;
            average[2] *= averageFactor;
        }
        return average;
    }

    public static boolean areHorizontal(double[] u, double[] v) {
        return VecMath.areHorizontal(u, v, Constants.eps);
    }

    /**
     * Compares only the x coordinates within tolerance, and y is ignored.
     */
    public static boolean areHorizontal(double[] u, double[] v, double tolerance) {
        return ScalarMath.equal(u[0],v[0],tolerance);
    }

    public static boolean areVertical(double[] u, double[] v) {
        return VecMath.areVertical(u, v, Constants.eps);
    }

    /**
     * Compares only the y coordinates within tolerance, and x is ignored.
     */
    public static boolean areVertical(double[] u, double[] v, double tolerance) {
        return ScalarMath.equal(u[1],v[1],tolerance);
    }

}
