package com.melrivel.geom.twodimensional;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.VecMath;

import java.util.Arrays;

import toxi.geom.Vec3D;

/**
 * A plane given by a point and a normal, with in-plane basis vectors e1 and e2 derived from the
 * normal unless they are given.
 */
public class Plane extends Subspace2D {
    public static enum POINT_CLASSIFIER {

        ABOVE_PLANE, BELOW_PLANE, ON_PLANE, NONE;

        public boolean notOnPlane() {
            switch (this) {
                case ON_PLANE:
                    return false;
                default:
                    return true;
            }
        }
    }
    /**
     * The point is used as the plane's origin for signed distance and projection.
     */
    private double[] ptOnPlane;//a vector from an origin to a point on the plane, even if that point is the origin
    private double[] normal;

    /**
     * @return the normal
     */
    public double[] getNormal() {
        // The returned array is the stored one. Changing its contents does not recompute e1 and
        // e2.
        return normal;
    }

    /**
     * @param normal the normal to set
     */
    public void setNormal(double[] normal) {
        // The basis depends only on the normal, so only this setter recomputes it.
        this.normal = normal;
        updateBasis();
    }

    /**
     * @return the ptOnPlane
     */
    public double[] getPtOnPlane() {
        return ptOnPlane;
    }

    /**
     * @param ptOnPlane the ptOnPlane to set
     */
    public void setPtOnPlane(double[] ptOnPlane) {
        this.ptOnPlane = ptOnPlane;
    }

    public Plane() {
        ptOnPlane = new double[]{0, 0, 0};
        normal = new double[]{0, 0, 1};
        updateBasis();
    }

    public Plane(double[] ptOnPlane, double[] normal) {
        this.ptOnPlane = ptOnPlane;
        this.normal = normal;
        updateBasis();
    }

    public Plane(double[] ptOnPlane, double[] normal, double[] e1, double[] e2) {
        super(e1, e2);
        this.ptOnPlane = ptOnPlane;
        this.normal = normal;
    }

    private void updateBasis() {
        //reference axes used to build the basis in the plane
        double[] Y = new double[]{0, 1, 0};
        double[] Z = new double[]{0, 0, 1};
        double[] alignPlane;
        // The axis is chosen so that it is never close to parallel with the normal and the cross
        // product stays well away from zero. For a unit normal, Y is used when the angle to Y is
        // above 60 degrees; otherwise Z is used.
        if (Math.abs(VecMath.innerProduct(normal, Y)) < 0.5d) {
            alignPlane = VecMath.cross(normal, Y);
        } else //cross with the z-vector to get a vector along the plane
        {
            alignPlane = VecMath.cross(normal, Z);
        }
        //put that into the basis. The cross product of that vector and the normal is another vector in the plane
        e1 = VecMath.normalize(VecMath.cross(alignPlane, normal));
        e2 = VecMath.normalize(VecMath.cross(e1, normal));
    }

    public double[] projectPoint(double[] point) {
        //flatten down to 3 coords
        point = Arrays.copyOf(point, 3);
        // The toxi library works in float, so the projection carries only float precision.
        float x = (float) point[0];
        float y = (float) point[1];
        float z = (float) point[2];
        Vec3D v = new Vec3D(x, y, z);
        Vec3D p = getToxiPlane().getProjectedPoint(v);
        return new double[]{p.x, p.y, p.z};
    }

    private toxi.geom.Plane getToxiPlane() {
        Vec3D P = new Vec3D((float) ptOnPlane[0], (float) ptOnPlane[1], (float) ptOnPlane[2]);
        Vec3D n = new Vec3D((float) normal[0], (float) normal[1], (float) normal[2]);
        return new toxi.geom.Plane(P, n);
    }

    public POINT_CLASSIFIER classifyPoint(double[] v, double tolerance) {
        if (v == null) {
            return POINT_CLASSIFIER.NONE;
        }
        // The padding or truncation to 3 coordinates lets 2D points be classified as lying at z =
        // 0.
        v = Arrays.copyOf(v, 3); //flatten out to 3 dimensions
        double dist = getMinimumSignedDistanceToPoint(v);
        // The tolerance decides ON_PLANE, so points within it are never reported as above or
        // below.
        if (ScalarMath.isZero(dist, tolerance)) {
            return POINT_CLASSIFIER.ON_PLANE;
        }
        if (ScalarMath.isPositive(dist)) {
            return POINT_CLASSIFIER.ABOVE_PLANE;
        }
        return POINT_CLASSIFIER.BELOW_PLANE;
    }

    public double getMinimumDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3); //flatten the vector
        //Compute the vector from the point on the plane to the point.  Then perform an inner product with the normal and divide by its length.
        //What is left is the component of the vector along the normal to the plane.
        //Get abs of that.  It is the minimum distance between the end of the vector "v" and the plane
        v = VecMath.subtract(v, ptOnPlane);
        if (normal != null) {
            double[] n = normal;
            // The normal need not be unit length, so the dot product is divided by its magnitude.
            // Example: normal (0,0,2), plane point at the origin and v = (1,1,3) give 6 / 2 = 3.
            return Math.abs(VecMath.innerProduct(v, n)) / VecMath.magnitude(n);
        } else {
            // With no normal set, every point is treated as being on the plane.
            return 0;
        }
    }

    public double getMinimumSignedDistanceToPoint(double[] v) {
        if (normal != null) {
            //same as above without the abs, so the sign tells which side of the plane the point is on
            v = VecMath.subtract(v, ptOnPlane);
            // A positive result means the point lies on the side the normal points to.
            return VecMath.innerProduct(v, normal) / VecMath.magnitude(normal);
        } else {
            return 0;
        }
    }

    public float getMinimumSignedDistanceToPoint(float[] v) {
        if (normal != null) { //same as above, just algebra expanded out for performance
            float result = 0;
            // The loop runs over v.length, so v must have at most 3 entries. Shorter arrays use
            // only their leading coordinates.
            for (int i = v.length - 1; i >= 0; i--) {
                result += (v[i] - (float) ptOnPlane[i]) * (float) normal[i];
            }
            return result / (float) VecMath.magnitude(normal);
        } else {
            return 0;
        }
    }

    public float[] getPtOnPlaneF() {
        return new float[]{(float) ptOnPlane[0], (float) ptOnPlane[1], (float) ptOnPlane[2]};
    }

    public float[] getNormalF() {
        return new float[]{(float) normal[0], (float) normal[1], (float) normal[2]};
    }
}
