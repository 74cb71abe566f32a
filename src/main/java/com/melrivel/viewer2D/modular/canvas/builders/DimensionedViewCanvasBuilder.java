/*
 * Configures an on-screen dimensioned-view canvas: a DimensionedViewCanvas with metal colour off,
 * a display strategy with one normal draw strategy on white, and draw options that show dimension
 * lines, callouts, build sheets and the axis in the merged-flats draw state.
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

import java.awt.Color;

public class DimensionedViewCanvasBuilder extends CanvasBuilder {

    public DimensionedViewCanvasBuilder() {
        super(new DimensionedViewCanvas());
        // Metal colour is off here and in the export builder.
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        var displayStrategy = new CanvasDisplayStrategy();
        var displayManager = new DisplayManager();

        // One normal draw strategy with 2.0, the same value the interactive cutout builder gives
        // its normal strategy.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        // White fills the first three colour slots with black in the last, and the feature colour
        // manager also receives white.
        Color backgroundColor = Color.WHITE;
        displayManager.setDisplayColorManager(new DisplayColorManager(
            backgroundColor,
            Color.WHITE,
            backgroundColor,
            Color.BLACK));

        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Differs from the export builder only by showing the axis, draw objects and profile snap
        // points and hiding anchors; every other flag, and the MERGED_FLATS draw state, match it.
        var drawOptions = super.buildDrawOptions();
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = false;
        drawOptions.showAxis = true;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = true;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = true;
        drawOptions.showWIThings = true;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }
}
