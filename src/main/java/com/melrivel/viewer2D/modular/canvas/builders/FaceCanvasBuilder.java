/*
 * Configures the interactive face canvas by creating a FaceCanvas with metal coloring on, then
 * supplying its display strategy, draw options and decorator lists from the overridden build
 * methods. The display strategy gets a new DisplayManager that holds a normal and an outline draw
 * strategy, a resolution tied to this builder's canvas, and color managers seeded from the
 * configured background color. Draw options and pre-draw decorators start from the base builder's
 * results and adjust them. The post-pixel list is built from scratch.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.DesignClassificationDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class FaceCanvasBuilder extends CanvasBuilder {
    
    public FaceCanvasBuilder() {
        // The canvas must go to the base constructor first, because only after that call does the
        // inherited canvas field exist to configure.
        super(new FaceCanvas());
        canvas.setUseMetalColor(true);
    }
    
    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        // Resolution is derived from this builder's canvas, so the strategy should be paired with
        // that same canvas.
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // One configured color feeds both color managers, so the display and feature colors agree
        // on the background.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Starts from the base builder's options and switches individual layers, so any flag not
        // named below keeps its base value.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showCutouts = true;
        drawOptions.showExclusions = true;
        drawOptions.showBendLines = false;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showBendLinePaths = false;
        drawOptions.showBuildSheets = false;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showProfileSnapPts = true;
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
        // Appends to the base builder's list, so the face background decorator follows whatever
        // decorators the base supplies.
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        
        decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));
        
        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostPixelDrawDecorators() {
        // Arrays.asList gives a fixed-size list, so callers must copy it before adding more
        // post-pixel decorators.
        return Arrays.asList(new CanvasDecorator[] { new DesignClassificationDecorator() });
    }
    
}
