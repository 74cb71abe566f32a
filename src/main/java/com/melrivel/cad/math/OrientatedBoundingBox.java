/*
 * Wraps a native oriented bounding box built either from a point list or from an existing Bnd_OBB
 * handle. Its getters copy the center, the three axis directions, the full extents (half sizes
 * doubled) or the 24 vertex coordinates out of native memory. The size checks pair each extent of
 * this box with any extent of the other, so boxes with swapped axes still match. dispose deletes
 * the handle, including one passed to the constructor.
 */
package com.melrivel.cad.math;

import com.melrivel.IDisposable;
import com.melrivel.io.NativesLoader;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.List;

import org.welvalix.opencascade.jni.Bnd_OBB;
import org.welvalix.opencascade.jni.gp_XYZ;

public class OrientatedBoundingBox implements IDisposable {

    static {
        NativesLoader.initOcc();
    }

    private final Bnd_OBB handle;

    public OrientatedBoundingBox(List<double[]> point3ds) {
        // 2D points are padded with z = 0
        if (!point3ds.isEmpty()) {
            // Only the first point's length is checked. If it is 2D, every entry in the caller's
            // list is replaced in place by a copy padded with z = 0.
            if (point3ds.get(0).length == 2) {
                for (int i = 0; i < point3ds.size(); i++) {
                    point3ds.set(i, Arrays.copyOf(point3ds.get(i), 3));
                }
            }
        }
        handle = new Bnd_OBB();
        // Flattens the points as x0,y0,z0,x1,…, so two points give 6 values; an empty list gives a
        // zero-length array.
        double[] points = new double[point3ds.size()*3];
        for (int i = 0; i < point3ds.size(); i++) {
            points[i*3] = point3ds.get(i)[0];
            points[i*3+1] = point3ds.get(i)[1];
            points[i*3+2] = point3ds.get(i)[2];
        }
        handle.reBuild(points);
    }

    public OrientatedBoundingBox(Bnd_OBB box) {
        this.handle = box;
    }

    public double[] getBox(){
        // 8 corners × 3 coordinates = 24 values.
        double[] box = new double[24];
        handle.getVertex(box);
        return box;
    }
    public double[] getCenter(){
        gp_XYZ xyz = handle.center();
        double[] center = new double[]{xyz.X(),xyz.Y(), xyz.Z()};
        // The temporary native vector is freed once its coordinates are copied.
        xyz.delete();
        return center;
    }

    public double[] getWidthDirection(){
        gp_XYZ xyz = handle.xDirection();
        double[] center = new double[]{xyz.X(),xyz.Y(), xyz.Z()};
        xyz.delete();
        return center;
    }
    public double[] getHeightDirection(){
        gp_XYZ xyz = handle.yDirection();
        double[] center = new double[]{xyz.X(),xyz.Y(), xyz.Z()};
        xyz.delete();
        return center;
    }
    public double[] getDepthDirection(){
        gp_XYZ xyz = handle.zDirection();
        double[] center = new double[]{xyz.X(),xyz.Y(), xyz.Z()};
        xyz.delete();
        return center;
    }

    public double getWidth(){
        return handle.xHSize()*2d;
    }
    public double getHeight(){
        return handle.yHSize()*2d;
    }
    public double getDepth(){
        return handle.zHSize()*2d;
    }

    /**
     * Compares corner arrays in order within the tolerance; this overloads rather than overrides
     * Object.equals.
     */
    public boolean equals(OrientatedBoundingBox other, double tolerance){
        if (this == other) return true;
        if (other == null) return false;

        return VecMath.eq(this.getBox(), other.getBox(), tolerance);
    }

    @Override
    public void dispose() {
        this.handle.delete();
    }


    public boolean sameOverallSize(OrientatedBoundingBox otherBounds) {
        // Each extent of this box must equal some extent of the other within Constants.eps. One
        // extent of the other may match several of this box's extents.
        return equalsAtLeastOneDimension( otherBounds, this.getHeight(), Constants.eps)
                && equalsAtLeastOneDimension( otherBounds, this.getWidth(), Constants.eps)
                && equalsAtLeastOneDimension( otherBounds, this.getDepth(), Constants.eps);
    }

    public boolean similarOverallSize(OrientatedBoundingBox otherBounds) {
        // The tolerance is 5% of each of this box's extents. For example, a height of 200 allows
        // 10, so an extent of 195 on the other box matches.
        return equalsAtLeastOneDimension( otherBounds, this.getHeight(), this.getHeight()*5/100)
                && equalsAtLeastOneDimension( otherBounds, this.getWidth(), this.getWidth()*5/100)
                && equalsAtLeastOneDimension( otherBounds, this.getDepth(), this.getDepth()*5/100);
    }

    /**
     * The parameter named width carries whichever extent is being tested.
     */
    private boolean equalsAtLeastOneDimension(OrientatedBoundingBox otherBounds, double width, double tolerance) {
        if (ScalarMath.equal(otherBounds.getWidth(), width, tolerance)) {
            return true;
        }
        if (ScalarMath.equal(otherBounds.getHeight(), width, tolerance)) {
            return true;
        }
        if (ScalarMath.equal(otherBounds.getDepth(), width, tolerance)) {
            return true;
        }
        return false;
    }

}
