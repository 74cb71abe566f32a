/*
 * Provides display settings for drawing graphics over a face on a white background with merged
 * flats, the canvas outline on and cutout outlines off. The constructor fixes the red-green tag
 * flag, a draw colour and a draft-watermark flag. getColorToDraw and drawDraftWatermark expose the
 * last two only to callers holding this concrete type, since they are not among the overridden
 * methods. Only absoluteCanvas can change after construction, and the metal colour is looked up
 * from the canvas's face on every call.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class WIGraphicsDisplayStrategy extends DisplayStrategy {

    private final Canvas canvas;
    private final boolean drawRedGreen;
    private final Color colorToDraw;
    private final boolean drawDraftWatermark;
    /**
     * Starts true and changes only through setAbsoluteCanvas.
     */
    private boolean absoluteCanvas;

    public Color getColorToDraw() {
        return colorToDraw;
    }

    public boolean drawDraftWatermark() {
        return drawDraftWatermark;
    }

    public WIGraphicsDisplayStrategy(Canvas canvas, boolean drawRedGreen, Color colorToDraw, boolean drawDraftWatermark) {
        this.canvas = canvas;
        this.drawRedGreen = drawRedGreen;
        this.colorToDraw = colorToDraw;
        this.drawDraftWatermark = drawDraftWatermark;
        this.absoluteCanvas = true;

    }

    @Override
    public boolean useMergedFlats() {
        return true;
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * A null face, or a face with no metal, falls back to the cutout background colour.
     */
    @Override
    public Color getMetalColor() {
        if (canvas.getFace() == null || canvas.getFace().getMetal() == null) {
            return Constants.CutoutBackgroundDrawColor;
        }
        return canvas.getFace().getMetal().getColor();
    }

    @Override
    public boolean drawCanvasOutline() {
        return true;
    }

    @Override
    public boolean drawCutoutOutline(PathObject pathObject) {
        return false;
    }

    @Override
    public boolean drawOnlyOutlines() {
        return false;
    }

    @Override
    public boolean drawRedGreenTag() {
        return drawRedGreen;
    }

    /**
     * Returns 0 whatever the canvas size, as getHeight does; the canvas is consulted only for the
     * metal colour.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public boolean drawGridAndAxis() {
        return false;
    }

    @Override
    public boolean drawSurroundings() {
        return false;
    }

    @Override
    public boolean isAbsoluteCanvas() {
        return absoluteCanvas;
    }

    public void setAbsoluteCanvas(boolean absoluteCanvas) {
        this.absoluteCanvas = absoluteCanvas;
    }

    /**
     * Returns a fresh zero array on each call, so a caller that modifies it affects no other
     * caller.
     */
    @Override
    public double[] getMargin() {
        return new double[] { 0.0, 0.0 };
    }

    /**
     * There is no panning: both offsets are fixed at zero.
     */
    @Override
    public double getPanX() {
        return 0;
    }

    @Override
    public double getPanY() {
        return 0;
    }

    @Override
    public boolean isSilkscreenTemplateOutput() {
        return false;
    }

    @Override
    public boolean isCenterRootInCanvas() {
        return true;
    }

}
