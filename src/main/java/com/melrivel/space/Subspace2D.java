package com.melrivel.space;

import com.melrivel.formula.Conversions;
import com.melrivel.utils.Constants;

/**
 * Internal representation of a 2D vector subspace consisting of 2 vectors.
 */
public class Subspace2D {

    private static final double[] X_AXIS = { 1.0, 0.0, 0.0 };
    private static final double[] Y_AXIS = { 0.0, 1.0, 0.0 };
    private static final double[] Z_AXIS = { 0.0, 0.0, 1.0 };

    /**
     * Basis vectors of the subspace; the default constructor gives 2-element vectors, while the
     * projection methods use them as 3D vectors with a cross product.
     */
    protected double[] e1;
    protected double[] e2;

    public Subspace2D() {
        e1 = new double[] { 1.0, 0.0 };
        e2 = new double[] { 0.0, 1.0 };
    }

    public Subspace2D(double[] e1, double[] e2) {
        this.e1 = e1;
        this.e2 = e2;
    }

    /** Projects u onto the subspace and reduces the result to 2D by the subspace normal.
     * This method ignores orientation: the signs and orientation of the resulting coordinates are not
     * tied to e1 and e2, only the ratios of their magnitudes are meaningful. When the coordinates are
     * subsequently used, it may be necessary to reflect or rotate the resulting image.
     */
    public double[] projectOntoNonOrientedSubspace(double[] u) {
        // Projects separately onto e1 and e2 and adds the parts. This gives the orthogonal
        // projection onto the plane only when e1 and e2 are perpendicular.
        double[] v1 = VecMath.project(u, e1);
        double[] v2 = VecMath.project(u, e2);
        double[] n = VecMath.cross(e1, e2);
        double[] v = VecMath.reduceTo2DByNormal(VecMath.add(v1, v2), n);
        return v;
    }

    /** This method projects a vector u onto this subspace, and computes its coordinates relative to the basis { e1, e2 }.
     *  It takes orientation into consideration by computing the signed distance from the origin, along
     *  unit vectors colinear with e1 and e2, to the corresponding projected vectors (v1 and v2).
     */
    public double[] projectOntoOrientedSubspace(double[] u) {
        double[] v1 = VecMath.project(u, e1);
        double[] v2 = VecMath.project(u, e2);
        // Signed length along each basis direction, so a component pointing against e1 or e2 comes
        // out negative.
        double x = VecMath.signedDistanceAlong(e1, v1);
        double y = VecMath.signedDistanceAlong(e2, v2);
        return new double[] { x, y };
    }

    /**
     * Transforms from coordinates relative to basis {e1, e2} into a vector relative to origin.
     */
    public double[] unProjected(double[] u) {
        // Linear combination u[0]*e1 + u[1]*e2, the reverse of the oriented projection for a
        // perpendicular basis.
        double[] v1 = VecMath.scale(e1, u[0]);
        double[] v2 = VecMath.scale(e2, u[1]);
        return VecMath.add(v2, v1);
    }

    /** Takes the width vector for a solid and computes the actual width of a bounding box along its axes.
     *
     *  @param widthVector a width vector as calculated by Solid.getWidthVector()
     *  @return a vector representing the extents of the projections of the width vector along the x, y and z axes.
     */
    public double[] getProjectedWidthVector(double[] widthVector) {
        double[] v1 = VecMath.project(widthVector, e1);
        double[] v2 = VecMath.project(widthVector, e2);
        // Each axis starts with min at +infinity and max at -infinity, so the first compared value
        // sets both. The extent on each axis is the spread between the two projected vectors:
        // v1=(2,0,1) and v2=(0,3,1) give (2,3,0).
        double xMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY;
        double yMin = Double.POSITIVE_INFINITY;
        double yMax = Double.NEGATIVE_INFINITY;
        double zMin = Double.POSITIVE_INFINITY;
        double zMax = Double.NEGATIVE_INFINITY;

        if (xMin > v1[0]) {
            xMin = v1[0];
        }

        if (xMax < v1[0]) {
            xMax = v1[0];
        }

        if (xMin > v2[0]) {
            xMin = v2[0];
        }

        if (xMax < v2[0]) {
            xMax = v2[0];
        }

        if (yMin > v1[1]) {
            yMin = v1[1];
        }

        if (yMax < v1[1]) {
            yMax = v1[1];
        }

        if (yMin > v2[1]) {
            yMin = v2[1];
        }

        if (yMax < v2[1]) {
            yMax = v2[1];
        }

        if (zMin > v1[2]) {
            zMin = v1[2];
        }

        if (zMax < v1[2]) {
            zMax = v1[2];
        }

        if (zMin > v2[2]) {
            zMin = v2[2];
        }

        if (zMax < v2[2]) {
            zMax = v2[2];
        }

        return new double[] { xMax - xMin, yMax - yMin, zMax - zMin };

    }

    // True when the in-plane angle of e1 differs between its mod-180 and mod-360 forms,
    // i.e. the subspace's x direction is reflected.
    public boolean hasFlipX() {
        double[] n = VecMath.cross(e1, e2);
        double[] xDir = VecMath.reduceTo2DByNormal(e1, n);
        double angleXDir = VecMath.angle2DDegrees(xDir);
        // Angles from 0 to 180 agree in both forms; from 180 to 360 the mod-180 form is 180 lower,
        // so the difference is larger than eps.
        double angle0 = Conversions.mod180Inclusive(angleXDir, false);
        double angle1 = Conversions.mod360Inclusive(angleXDir, false);
        return Math.abs(angle0 - angle1) > Constants.eps;
    }
}
