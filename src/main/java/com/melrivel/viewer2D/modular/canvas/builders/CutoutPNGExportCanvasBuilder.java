/*
 * Configures a cutout canvas for PNG export: an ExportPNGDisplayStrategy bound to the canvas, a
 * single normal draw strategy, colours built around that strategy's metal colour, export-oriented
 * draw options, and the same background decorator as the interactive cutout builder.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.things.DesignerColor;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.ExportPNGDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.util.List;

public class CutoutPNGExportCanvasBuilder extends CanvasBuilder {

    public CutoutPNGExportCanvasBuilder() {
        super(new CutoutCanvas());
    }

    @Override
    public ExportPNGDisplayStrategy buildDisplayStrategy() {
        // The strategy is created first because the fill colour is read from it further down.
        var displayStrategy = new ExportPNGDisplayStrategy(canvas);
        var displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 1.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        // Compared with the interactive builder, the configured background colour becomes the
        // cutout colour and fills the last two slots, while the cutout background constant takes
        // the first slot.
        var backgroundColor = Constants.CutoutBackgroundDrawColor;
        var cutoutColor = Config.Instance().getBackgroundColor();
        var fillColor = displayStrategy.getMetalColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(
            backgroundColor,
            fillColor,
            cutoutColor,
            cutoutColor));

        // The feature colour manager receives the metal fill colour, not the background colour
        // used by the interactive builder.
        displayManager.setFeatureColorManager(new FeatureColorManager(fillColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Measurement, annotation, axis, bend-line and build-sheet layers are turned off, while
        // cutouts, exclusions, graphics, masking, PEMs and screws stay on; any flag not listed
        // keeps the base value.
        var options = super.buildDrawOptions();
        options.showAbsoluteAreas = false;
        options.showAbsoluteSegments = false;
        options.showRelativeSegments = false;
        options.showAnchors = false;
        options.showAxis = false;
        options.showBendLines = false;
        options.showBendLinePaths = false;
        options.showBuildSheets = false;
        options.showDimensionLines = false;
        options.showCallouts = false;
        options.showConstructs = true;
        options.showConstructs = false;
        options.showCutouts = true;
        options.showDrawObjects = false;
        options.showExclusions = true;
        options.showGraphics = true;
        options.showMasking = true;
        options.showPEMs = true;
        options.showScrews = true;
        return options;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // Adds the same background decorator as CutoutCanvasBuilder on top of the base list.
        var decorators = super.buildPreDrawDecorators();
        decorators.add(new CanvasBackgroundDecorator(DesignerColor.CutoutBackgroundDrawColor, null));
        return decorators;
    }
}
