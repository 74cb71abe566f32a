/*
 * Configures an interactive cutout canvas: the constructor gives CanvasBuilder a CutoutCanvas with
 * metal colour switched on, and the overrides supply a display strategy, draw options and a
 * pre-draw background decorator on top of the base class's defaults.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.things.DesignerColor;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.List;

public class CutoutCanvasBuilder extends CanvasBuilder {

    public CutoutCanvasBuilder() {
        super(new CutoutCanvas());
        // Metal colour is switched on here, while the PNG export builder leaves it untouched and
        // both dimensioned-view builders turn it off.
        canvas.setUseMetalColor(true);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        var displayStrategy = new CanvasDisplayStrategy();
        var displayManager = new DisplayManager();

        // Two draw strategies are registered, normal then outline, both given 2.0; the PNG export
        // builder registers only the normal one, with 1.0.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        // The configured background colour fills the first slot of the colour manager and the
        // cutout background constant the second; the PNG export builder places these the other way
        // round.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(
            backgroundColor,
            Constants.CutoutBackgroundDrawColor,
            Color.BLACK));

        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Starts from the base options and overrides only the flags below; any flag not set here
        // keeps its base value.
        var drawOptions = super.buildDrawOptions();
        drawOptions.showCutouts = true;
        drawOptions.showOutlines = true;
        drawOptions.showExclusions = true;
        drawOptions.showBendLines = false;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showBoundingSnapPts = true;
        drawOptions.showPEMHoleBoundarySnapPts = false;
        drawOptions.showPEMExclusionBoundarySnapPts = false;
        drawOptions.showMidSnapPts = true;
        drawOptions.showCenterSnapPts = true;
        drawOptions.showOriginSnapPts = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // Appends to the base list rather than replacing it; the decorator gets the DesignerColor
        // cutout background and null for its second argument.
        var decorators = super.buildPreDrawDecorators();
        decorators.add(new CanvasBackgroundDecorator(DesignerColor.CutoutBackgroundDrawColor, null));
        return decorators;
    }
}
