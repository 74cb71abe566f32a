/*
 * Holds the camera properties, a 3D bounds and a field-of-view fraction for a renderer's
 * projection, and leaves the projection matrices, frustum setup and image cache hash to
 * subclasses. Bounds are set directly or taken from ThingInterrogator for a Thing or an optional
 * Thing, and the camera-property setters that also take a product or bounds replace both in one
 * call. calcLookDistance uses the current view point, frustum and view port to find how far back
 * the camera must sit so that every given corner fits inside a view narrowed by fovyPercentage.
 */
package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.camera.CameraProperties;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPort;

import java.util.List;
import java.util.Optional;

/**
 * The class responsible for keeping track of the projection state of the
 * renderer.
 */
public abstract class GLProjectionState {

    protected CameraProperties properties;
    protected Bounds3D bounds;
    protected List<double[]> corners3D;
    /**
     * Fraction applied to the tangent of half the vertical field of view; the constructor sets
     * 0.85, so calcLookDistance fits corners into 85% of the view and leaves a margin around them.
     */
    protected double fovyPercentage;

    public GLProjectionState(CameraProperties cameraProps) {
        properties = cameraProps;
        fovyPercentage = 0.85d;
    }

    abstract public Matrix getProjectionMatrix();

    abstract public float[][] getProjectionMatrixF();

    abstract public void setFrustum(GL2 gl2, GLU glu);

    public CameraProperties getCameraProperties() {
        return this.properties;
    }

    public void setCameraProperties(CameraProperties cameraProps) {
        properties = cameraProps;
    }

    public void setCameraProperties(CameraProperties cameraProps, Optional<? extends Thing> product) {
        properties = cameraProps;
        setBounds(product);
    }

    public void setCameraProperties(CameraProperties cameraProps, Thing product) {
        properties = cameraProps;
        setBounds(product);
    }

    public void setCameraProperties(CameraProperties cameraProps, Bounds3D bounds) {
        properties = cameraProps;
        this.bounds = bounds;
    }

    public void setBounds(Optional<? extends Thing> product) {
        bounds = ThingInterrogator.get3DBounds(product);
    }

    public void setBounds(Thing product) {
        bounds = ThingInterrogator.get3DBounds(product);
    }

    public void setBounds(Bounds3D bounds) {
        this.bounds = bounds;
    }

    public Bounds3D getBounds() {
        return bounds;
    }

    public void setFovyPercentage(double newFovy) {
        fovyPercentage = newFovy;
    }

    public double calcLookDistance(List<double[]> corners) {
        ViewPoint viewPoint = properties.getCurrentViewPoint();
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        // Starts at the smallest positive double, so an empty corner list returns that value
        // rather than zero.
        double lookDistance = Double.MIN_VALUE;  // smallest positive double

        double[] verticalPlane = viewPoint.getNormal();

        // Builds a horizontal and a vertical axis from the up direction and the view normal, so
        // each corner's offset from the look point can be split into sideways, upward and depth
        // parts.
        double[] horizontalPlane = VecMath.normalVector(viewPoint.getUpDir(), verticalPlane);  // spread the x out
        double[] verticalPlaneUp = VecMath.normalVector(verticalPlane, horizontalPlane);    // and the y out

        double[] ptOnPlane = viewPoint.getLookPoint();

        double totalYangle = frustum.getFovY();  // this value in degrees
        // Example: a 60 degree fovY gives tan(30°) ≈ 0.577, times 0.85 ≈ 0.491; with an aspect
        // ratio of 1.5, alphaX ≈ 0.736.
        double alphaY = Math.tan(Math.toRadians(totalYangle / 2d)) * fovyPercentage;
        double alphaX = alphaY * (viewPort.getAspectRatio());
        for (double[] ptNotOnPlane : corners) {
            double[] subVector = VecMath.subtract(ptNotOnPlane, ptOnPlane);
            double xDist = Math.abs(VecMath.innerProduct(subVector, horizontalPlane));
            double yDist = Math.abs(VecMath.innerProduct(subVector, verticalPlaneUp));
            double zDist = Math.abs(VecMath.innerProduct(subVector, verticalPlane));    // distance from plane

            // Dividing an offset by the scaled tangent gives the distance at which that offset
            // reaches the view edge; a corner 1 up and 2 deep with alphaY 0.491 needs about 2.04 +
            // 2 = 4.04, and the largest such value over all corners wins.
            double horizontalDistance = xDist / alphaX;
            double verticalDistance = yDist / alphaY;

            // we just need the largest of the axes
            double newLookDist = Math.max(horizontalDistance, verticalDistance) + zDist;   //add the z (normal) distance

            // if this is larger than previous...
            if (ScalarMath.greaterThan(newLookDist, lookDistance)) {
                // ... puts this as the new one
                lookDistance = newLookDist;
            }
        }

        return lookDistance;
    }

    abstract public Integer createImageCacheHashCode();
}
