/*
 * Resolution manager whose pixels-per-inch is read from the canvas's viewport scale on every call,
 * so conversions follow the current scale, modified or unmodified.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.viewer2D.modular.canvas.Canvas;

public class CanvasScaledDisplayResolution extends DisplayResolutionManager {
    private final Canvas canvas;

    public CanvasScaledDisplayResolution(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public double getPixelsPerInch() {
        return canvas.getActualViewportScaleFac();
    }

    @Override
    public double getPixelsPerInchUnModified() {
        return canvas.getUnModifiedActualViewportScaleFac();
    }
}
