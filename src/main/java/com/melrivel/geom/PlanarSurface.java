package com.melrivel.geom;

import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.VecMath;

import eu.mihosoft.jcsg.Polygon;

import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

/**
 * Coplanar polygons: one flat face of a solid. Its width and height are measured in its own
 * plane, its normal is the polygons' one (the outside; the other side for the bottom).
 */
public class PlanarSurface extends Surface {

    /** The hash of the plane, as CSGInterop.planeFaceHash groups polygons. */
    private final int planeHash;

    public PlanarSurface() {
        // Zero is used for an empty surface that has no plane.
        planeHash = 0;
    }

    public PlanarSurface(int planeHash, Collection<Polygon> polygons) {
        super(polygons);
        this.planeHash = planeHash;
    }

    public PlanarSurface(PlanarSurface other) {
        super(other);
        this.planeHash = other.planeHash;
    }

    @Override
    public PlanarSurface copy() {
        return new PlanarSurface(this);
    }

    public int getPlaneHash() {
        return planeHash;
    }

    /** The outward normal, or the inward one for the bottom; +z with no polygons. */
    public double[] getNormalVector(boolean onBottom) {
        // The polygons share one plane, grouped by planeHash, so any one of them gives the normal
        // even though set order is arbitrary.
        double[] normal = getPolygons().stream()
                .findFirst()
                .map(poly -> poly.getPlane().getNormal())
                .map(n -> VecMath.normalize(new double[]{n.x(), n.y(), n.z()}))
                .orElse(new double[]{0, 0, 1});
        return onBottom ? VecMath.scale(normal, -1) : normal;
    }

    @Override
    public EulerAngles getRotation() {
        // The turn from +z onto the outward normal.
        return EulerAngles.calcAnglesFor(VecMath.Z_DIR, getNormalVector(false), RotationOrder.XYZ);
    }

    /** Width along the plane's own x direction. */
    @Override
    public Double getWidth() {
        double[][] extent = inPlaneExtent();
        // Maximum minus minimum: x from 1 to 4 gives 3.
        return extent[1][0] - extent[0][0];
    }

    /** Height along the plane's own y direction. */
    @Override
    public Double getHeight() {
        double[][] extent = inPlaneExtent();
        return extent[1][1] - extent[0][1];
    }

    /** Minimum and maximum of the vertices turned so that the normal is +z. */
    private double[][] inPlaneExtent() {
        double[][] toPlane = MatrixMath.rotationMat(VecMath.Z_DIR, getNormalVector(false));
        List<double[]> points = getVertexPositions();
        // -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest positive double
        // and would break maxima below zero.
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] p : points) {
            double[] q = MatrixMath.multiply(toPlane, p);
            for (int i = 0; i < 2; i++) {
                // Only x and y of the turned points are used. z, the offset along the normal, is
                // dropped.
                min[i] = Math.min(min[i], q[i]);
                max[i] = Math.max(max[i], q[i]);
            }
        }
        // With no points the sentinels stay, so an explicit zero extent is returned instead of a
        // huge negative size.
        return points.isEmpty() ? new double[][]{{0, 0}, {0, 0}} : new double[][]{min, max};
    }
}
