/*
 * Configures a dimensioned-view canvas for export at a fixed size: the width and height given to
 * the constructor are held until buildDisplayStrategy applies them to a CanvasDisplayStrategy,
 * together with one normal draw strategy and a white colour setup. Draw options mirror the
 * on-screen builder except for axis, anchors, draw objects and profile snap points, and the
 * post-draw decorators are replaced by an empty list.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DimensionedViewExportCanvasBuilder extends CanvasBuilder {

    /**
     * Size as passed by CanvasFactory.createExportDimensionedViewCanvas, which has already
     * rejected zero or negative values; the builder itself does no check.
     */
    private final int imageWidth;
    private final int imageHeight;

    public DimensionedViewExportCanvasBuilder(int imageWidth, int imageHeight) {
        super(new DimensionedViewCanvas());
        canvas.setUseMetalColor(false);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        var displayStrategy = new CanvasDisplayStrategy();
        // Unlike the on-screen builder, the strategy is sized explicitly; CanvasFactory also
        // passes the same width and height to ExportFactory.setUpExportCanvas.
        displayStrategy.setWidth(imageWidth);
        displayStrategy.setHeight(imageHeight);
        var displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color backgroundColor = Color.WHITE;
        // Every colour slot except the last is white, as in the on-screen builder, where
        // Color.WHITE and the white background are passed separately.
        displayManager.setDisplayColorManager(new DisplayColorManager(
            backgroundColor,
            backgroundColor,
            backgroundColor,
            Color.BLACK));

        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Anchors on; axis, draw objects and profile snap points off. CanvasFactory switches
        // showAxis off once more after syncing the caller's options into the canvas.
        var drawOptions = super.buildDrawOptions();
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = true;
        drawOptions.showAxis = false;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showWIThings = true;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        return new ArrayList<>();
    }
}
