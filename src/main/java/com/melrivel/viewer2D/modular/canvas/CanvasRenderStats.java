/*
 * Holds one render counter that can be copied as a snapshot and reset to zero between renders.
 */
package com.melrivel.viewer2D.modular.canvas;

public class CanvasRenderStats {

    private int numberCutoutsRenderer;

    public CanvasRenderStats() {
    };

    /**
     * Copy constructor behind copy(); other must be non-null, since its field is read directly.
     */
    public CanvasRenderStats(CanvasRenderStats other) {
        numberCutoutsRenderer = other.numberCutoutsRenderer;
    };

    public CanvasRenderStats copy() {
        return new CanvasRenderStats(this);
    };

    public int getNumberCutoutsRenderer() {
        return numberCutoutsRenderer;
    }

    public void setNumberCutoutsRenderer(int numberCutoutsRenderer) {
        this.numberCutoutsRenderer = numberCutoutsRenderer;
    }

    public void clearForNextRender() {
        numberCutoutsRenderer = 0;
    }
};
