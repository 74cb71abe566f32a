/*
 * Supplies a pixels-per-inch value that only setPixelsPerInch changes. The modified and unmodified
 * getters return the same number, so no extra scaling is applied.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

public class FixedDisplayResolution extends DisplayResolutionManager {
    private double pixelsPerInch;

    public FixedDisplayResolution(double pixelsPerInch) {
        this.pixelsPerInch = pixelsPerInch;
    }

    public void setPixelsPerInch(double pixelsPerInch) {
        this.pixelsPerInch = pixelsPerInch;
    }

    @Override
    public double getPixelsPerInch() {
        return pixelsPerInch;
    }

    @Override
    public double getPixelsPerInchUnModified() {
        return pixelsPerInch;
    }
}
