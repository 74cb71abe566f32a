/*
 * Describes a plane by two stored axes, e1 (left) and e2 (up), inherited from Subspace2D, and
 * derives the normal on demand as their cross product. Points are classified above, below or on
 * the plane by the sign of a distance measured along that normal, within a tolerance. A
 * normal-vector interval swept plus and minus 90 degrees about the left axis is compared with a
 * given interval to classify that interval the same way.
 */
package com.melrivel.space;

import com.melrivel.things.solids.NormalVectorInterval;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Plane2D extends Subspace2D {


    public enum POINT_CLASSIFIER {

        ABOVE_PLANE,
        BELOW_PLANE,
        ON_PLANE,
        NONE;

        /**
         * NONE also counts as not on the plane here, while Plane2D.notOnPlane(double[], double)
         * returns false for it.
         */
        public boolean notOnPlane() {
            switch (this) {
                case ON_PLANE:
                    return false;
                default:
                    return true;
            }
        }

    }

    public Plane2D() {
    }

    public Plane2D(double[] leftAxis, double[] upAxis) {
        super(leftAxis, upAxis);
    }

    /**
     * Returns NONE for a null point. Example with e1=(1,0,0) and e2=(0,1,0): point (0,0,3) minus
     * e1 gives (-1,0,3), its dot with normal (0,0,1) is 3, so the result is ABOVE_PLANE.
     */
    public POINT_CLASSIFIER classifyPoint(double[] v, double tolerance) {
        if (v == null) {
            return POINT_CLASSIFIER.NONE;
        }
        // Copying to length 3 pads a 2D point with a zero z, drops extra components, and leaves
        // the caller's array untouched.
        v = Arrays.copyOf(v, 3);
        double dist = getMinimumSignedDistanceToPoint(v);
        if (ScalarMath.isZero(dist, tolerance)) {
            return POINT_CLASSIFIER.ON_PLANE;
        } else if (ScalarMath.isPositive(dist)) {
            return POINT_CLASSIFIER.ABOVE_PLANE;
        } else {
            return POINT_CLASSIFIER.BELOW_PLANE;
        }
    }

    public boolean notOnPlane(double[] v, double tolerance) {
        POINT_CLASSIFIER pointClassifier = classifyPoint(v, tolerance);
        return pointClassifier == POINT_CLASSIFIER.ABOVE_PLANE || pointClassifier == POINT_CLASSIFIER.BELOW_PLANE;
    }

    public POINT_CLASSIFIER classifyNormalVectorInterval(NormalVectorInterval normalVectorInterval, double tolerance) {
        // A degenerate interval is classified by its start normal, as a single point.
        if (normalVectorInterval.isDegenerate(tolerance)) {
            return classifyPoint(normalVectorInterval.getStartNormal(), tolerance);
        } else {
            RealOpenInterval thisInterval = makeNormalInterval();
            RealOpenInterval thatInterval = normalVectorInterval.makeOpenInterval();
            // Any overlap with this plane's normal interval counts as above; touching only at both
            // ends of this interval counts as on the plane.
            if (thatInterval.intersects(thisInterval)) {
                return POINT_CLASSIFIER.ABOVE_PLANE;
            } else {
                if (thatInterval.isOnBoundary(thisInterval.getMin()) && thatInterval.isOnBoundary(thisInterval.getMax())) {
                    return POINT_CLASSIFIER.ON_PLANE;
                } else {
                    return POINT_CLASSIFIER.BELOW_PLANE;
                }
            }
        }
    }

    /**
     * The normal goes first in the list handed to orthogonalizeVectors; only the returned up and
     * left vectors are kept, and the normal is later recovered as their cross product.
     */
    public static Plane2D makePlane(double[] normal, double[] upDir) {
        double[] leftAxis = VecMath.cross(upDir, normal);
        List<double[]> vectors = new ArrayList<>();
        vectors.add(normal);
        vectors.add(upDir);
        vectors.add(leftAxis);
        vectors = VecMath.orthogonalizeVectors(vectors);
        leftAxis = vectors.get(2);
        upDir = vectors.get(1);
        return new Plane2D(leftAxis, upDir);
    }

    private NormalVectorInterval makeNormalVectorInterval() {
        double[] normal = getNormal();
        double[] leftAxis = getLeftAxis();
        // Rotating the normal by +90 and -90 degrees about the left axis gives the two ends of the
        // interval.
        double[] startNormal = VecMath.applyRotationDegrees(90., leftAxis, normal);
        double[] endNormal = VecMath.applyRotationDegrees(-90., leftAxis, normal);
        return new NormalVectorInterval(startNormal, endNormal, getUpAxis());
    }

    private RealOpenInterval makeNormalInterval() {
        return makeNormalVectorInterval().makeOpenInterval();
    }

    public Plane2D makeNormalUpPlane() {
        return new Plane2D(getUpAxis(), getNormal());
    }

    public Plane2D makeNormalLeftPlane() {
        return new Plane2D(getLeftAxis(), getNormal());
    }

    /**
     * Same as getMinimumSignedDistanceToPoint but with the absolute value taken; a null normal
     * yields 0.
     */
    public double getMinimumDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, getLeftAxis());
        double[] n = getNormal();
        if (n != null) {
            return Math.abs(VecMath.innerProduct(v, n)) / VecMath.magnitude(n);
        } else {
            return 0.;
        }
    }

    public double getMinimumSignedDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, getLeftAxis());
        double[] n = getNormal();
        if (n != null) {
            return VecMath.innerProduct(v, n) / VecMath.magnitude(n);
        } else {
            return 0.;
        }
    }

    public double[] getLeftAxis() {
        return e1;
    }

    public double[] getUpAxis() {
        return e2;
    }

    public double[] getNormal() {
        return VecMath.cross(e1, e2);
    }

    /**
     * e1 is listed first and e2 second, so the returned vectors replace them in that order.
     */
    public void orthogonalizeBasis() {
        List<double[]> basisVectors = new ArrayList<>();
        basisVectors.add(e1);
        basisVectors.add(e2);
        List<double[]> orthogonalBasis = VecMath.orthogonalizeVectors(basisVectors);
        e1 = orthogonalBasis.get(0);
        e2 = orthogonalBasis.get(1);
    }

    public boolean isAxisAligned() {
        // Requires e1 and e2 to be 90 or -90 degrees apart, then e1 to lie along the x, y or z
        // axis within Constants.eps, modulo 180 degrees.
        double theta0 = VecMath.angleDegrees(e1, e2);
        if (!(ScalarMath.equalAsPrimitives(theta0, 90.) || ScalarMath.equalAsPrimitives(theta0, -90.))) {
            return false;
        }
        double theta1 = VecMath.angleDegrees(new double[]{1.,0.,0.}, e1);
        double theta2 = VecMath.angleDegrees(new double[]{0.,1.,0.}, e1);
        double theta3 = VecMath.angleDegrees(new double[]{0.,0.,1.}, e1);
        return ScalarMath.equalMod180(theta1, 0., Constants.eps) || ScalarMath.equalMod180(theta2, 0., Constants.eps) || ScalarMath.equalMod180(theta3, 0., Constants.eps);
    }

    @Override
    public String toString() {
        return "Plane2D{" + "e1=" + VecMath.displayVector(e1) + ", e2=" + VecMath.displayVector(e2) + '}';
    }

}
