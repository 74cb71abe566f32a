/*
 * Holds one translate, scale and rotate set for SVG export. The no-argument constructor gives the
 * identity: zero translation, unit scale and zero rotation. The translation is fixed at
 * construction, while scale and rotation can still be changed afterwards through their setters.
 */
package com.melrivel.utils.svg;

/**
 * The translation, scale and rotation (degrees) that orient exported SVG elements to the view being
 * exported; by default no change.
 */
public class SVGAttachmentTransforms {

    private final double transX;
    private final double transY;
    private double scaleX;
    private double scaleY;
    private double rotation;

    public SVGAttachmentTransforms() {
        // The identity needs a scale of 1, not 0; a zero scale would collapse exported elements to
        // a point.
        this(0, 0, 1, 1, 0);
    }

    public SVGAttachmentTransforms(double transX, double transY, double scaleX, double scaleY, double rotation) {
        this.transX = transX;
        this.transY = transY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    public double getTransX() {
        return transX;
    }

    public double getTransY() {
        return transY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }
}
