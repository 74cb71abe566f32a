/*
 * A persisted viewing direction, made of a normal and an up direction, from which the two
 * projection planes used by the setup checks are built. Constructors copy the arrays they receive,
 * while the array setters store the caller's array as it is. Two view points are equal when both
 * vectors match within Constants.eps.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.ViewPoint;

import java.util.Arrays;

@Persist
public class WeldViewPoint {

    @Persist
    private double[] normal;

    @Persist
    private double[] upDir;

    /**
     * Both vectors start as zero vectors.
     */
    public WeldViewPoint() {
        this.normal = new double[3];
        this.upDir = new double[3];
    }

    public WeldViewPoint(double[] normal, double[] upDir) {
        this.normal = Arrays.copyOf(normal, normal.length);
        this.upDir = Arrays.copyOf(upDir, upDir.length);
    }

    public WeldViewPoint(ViewPoint viewPoint) {
        this.normal = Arrays.copyOf(viewPoint.getNormal(), viewPoint.getNormal().length);
        this.upDir = Arrays.copyOf(viewPoint.getUpDir(), viewPoint.getUpDir().length);
    }

    public WeldViewPoint(WeldViewPoint other) {
        this.normal = Arrays.copyOf(other.normal, other.normal.length);
        this.upDir = Arrays.copyOf(other.upDir, other.upDir.length);
    }

    public WeldViewPoint copy() {
        return new WeldViewPoint(this);
    }

    /**
     * Only checks for null; the vectors themselves are not inspected.
     */
    public static boolean validate(WeldViewPoint viewPoint) {
        return null != viewPoint;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + (this.normal != null ? Arrays.hashCode(this.normal) : 0);
        hash = 47 * hash + (this.upDir != null ? Arrays.hashCode(this.upDir) : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final WeldViewPoint other = (WeldViewPoint) obj;
        return VecMath.eq(normal, other.normal, Constants.eps)
                && VecMath.eq(upDir, other.upDir, Constants.eps);
    }

    public Plane2D makeForwardPlane() {
        return Plane2D.makePlane(getNormal(), getUpDir());
    }

    /**
     * Spanned by the up direction and the reversed normal.
     */
    public Plane2D makeTopDownPlane() {
        return Plane2D.makePlane(getUpDir(), VecMath.scale(getNormal(), -1.0));
    }

    public double[] getNormal() {
        return normal;
    }

    /**
     * Stores the given array itself, so later changes to that array change this view point.
     */
    public void setNormal(double[] normal) {
        this.normal = normal;
    }

    public void setNormal(double xNormal, double yNormal, double zNormal) {
        this.normal = new double[]{xNormal, yNormal, zNormal};
    }

    public double[] getUpDir() {
        return upDir;
    }

    public void setUpDir(double[] upDir) {
        this.upDir = upDir;
    }

    public void setUpDir(double xUpDir, double yUpDir, double zUpDir) {
        setUpDir(new double[]{xUpDir, yUpDir, zUpDir});
    }

    /**
     * Stores the given normal array itself and replaces upDir with (0, 1, 0) multiplied by the
     * matrix that MatrixMath.rotationMat builds from the normal and the z axis (0, 0, 1); the
     * previous upDir is not read.
     */
    public void updateViewPreserveUpDir(double[] normal) {
        this.normal = normal;
        double[][] rotationM = MatrixMath.rotationMat(normal, new double[]{0.0, 0.0, 1.0});
        this.upDir = MatrixMath.multiply(rotationM, new double[]{0.0, 1.0, 0.0});
    }
}
