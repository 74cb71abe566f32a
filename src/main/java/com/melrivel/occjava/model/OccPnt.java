/*
 * Mutable 3D point backed by an OCC gp_Pnt. The constructors and setArray write its coordinates,
 * and getOcc hands out the same gp_Pnt, so changes through either side show on both. Distance,
 * tolerance comparison and subtraction use the coordinate getters.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadPnt;
import com.melrivel.space.ScalarMath;

import org.welvalix.opencascade.jni.gp_Pnt;

public class OccPnt implements CadPnt {

    private final gp_Pnt handle;

    public OccPnt() {
        handle = new gp_Pnt();
    }

    /**
     * Wraps h without copying it.
     */
    public OccPnt(gp_Pnt h) {
        handle = h;
    }

    /**
     * Reads indices 0 to 2, so the array needs at least three entries; any further entries are
     * ignored.
     */
    public OccPnt(double[] i) {
        this();
        handle.setX(i[0]);
        handle.setY(i[1]);
        handle.setZ(i[2]);
    }

    public OccPnt(double x, double y, double z) {
        this();
        handle.setX(x);
        handle.setY(y);
        handle.setZ(z);
    }

    public gp_Pnt getOcc() {
        return handle;
    }

    @Override
    public void setArray(double[] i) {
        handle.setX(i[0]);
        handle.setY(i[1]);
        handle.setZ(i[2]);
    }

    @Override
    public double X() {
        return handle.X();
    }

    @Override
    public double Y() {
        return handle.Y();
    }

    @Override
    public double Z() {
        return handle.Z();
    }

    @Override
    public double[] getArray() {
        // Returns a new array each call, so changing it does not move the point.
        return new double[]{handle.X(), handle.Y(), handle.Z()};
    }

    @Override
    public double distance(CadPnt p2) {
        // Euclidean distance, for example (0,0,0) to (1,2,2) gives sqrt(1+4+4) = 3.
        double x_X = X() - p2.X();
        double y_Y = Y() - p2.Y();
        double z_Z = Z() - p2.Z();
        return Math.sqrt((x_X * x_X) + (y_Y * y_Y) + (z_Z * z_Z));
    }

    @Override
    public double distance(double[] p2) {
        double x_X = X() - p2[0];
        double y_Y = Y() - p2[1];
        double z_Z = Z() - p2[2];
        return Math.sqrt((x_X * x_X) + (y_Y * y_Y) + (z_Z * z_Z));
    }

    /**
     * this method will check if the given point is the same as this point
     * with accuracy of tol
     *
     * @param other
     * @param tol
     * @return
     */
    @Override
    public boolean eq(CadPnt other, double tol) {
        // Checks each axis separately with ScalarMath.equal and returns false at the first
        // coordinate that differs.
        if (!ScalarMath.equal(X(), other.X(), tol)) {
            return false;
        }
        if (!ScalarMath.equal(Y(), other.Y(), tol)) {
            return false;
        }
        if (!ScalarMath.equal(Z(), other.Z(), tol)) {
            return false;
        }
        return true;
    }

    @Override
    public CadPnt subtract(CadPnt p) {
        // Returns a new point holding this minus p, component by component; neither input changes.
        return new OccPnt((X() - p.X()), (Y() - p.Y()), (Z() - p.Z()));
    }

}
