/*
 * Holds one vertex's coordinates and RGB color as arrays, stored by reference and returned as is
 * by the getters.
 */
package com.melrivel.viewer.rendering.gl.test;

public class VBOVert {
    
    private final double[] vert;
    private final float[] rgbColor;

    public VBOVert(double[] vert, float[] rgbColor) {
        this.vert = vert;
        this.rgbColor = rgbColor;
    }

    public double[] getVert() {
        return this.vert;
    }

    public float[] getRGBColor() {
        return this.rgbColor;
    }
}
