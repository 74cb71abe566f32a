/*
 * Answers a renderer's display-strategy queries for a silkscreen view that draws in one chosen
 * colour. It uses a white background and merged flats, draws the canvas outline, and leaves cutout
 * outlines, grid and surroundings off, with the root centred on the canvas. Canvas size is read
 * once in the constructor, while the metal colour is looked up from the canvas's face on every
 * call. The red-green tag is fixed on and the draft watermark fixed off here, so only the colour
 * and the absolute-canvas flag differ between instances.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class SilkscreenColorToDrawDisplayStrategy extends DisplayStrategy {

    private final Canvas canvas;
    /**
     * Width and height are snapshots taken at construction, so resizing the canvas afterwards does
     * not change what getWidth and getHeight report.
     */
    private final int width;
    private final int height;
    /**
     * No code in this class assigns these, so they hold Java's field default of 0.0 and getMargin,
     * getPanX and getPanY report zeros.
     */
    private double panX, panY, marginX, marginY;
    private final boolean drawRedGreen;
    private final Color colorToDraw;
    private final boolean drawDraftWatermark;
    private boolean absoluteCanvas;

    public Color getColorToDraw() {
        return colorToDraw;
    }

    public boolean drawDraftWatermark() {
        return drawDraftWatermark;
    }

    public SilkscreenColorToDrawDisplayStrategy(Canvas canvas, Color colorToDraw) {
        this.canvas = canvas;
        this.width = this.canvas.getWidth();
        this.height = this.canvas.getHeight();
        this.drawRedGreen = true;
        this.colorToDraw = colorToDraw;
        this.drawDraftWatermark = false;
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

    @Override
    public Color getMetalColor() {
        // A canvas without a face, or a face without a metal, falls back to the cutout background
        // colour instead of dereferencing null.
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

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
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

    /**
     * This is the only state that can change after construction, and it starts as true.
     */
    public void setAbsoluteCanvas(boolean absoluteCanvas) {
        this.absoluteCanvas = absoluteCanvas;
    }

    @Override
    public double[] getMargin() {
        return new double[] { marginX, marginY };
    }

    @Override
    public double getPanX() {
        return panX;
    }

    @Override
    public double getPanY() {
        return panY;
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
