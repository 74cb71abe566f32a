/*
 * Sets up the flat-pattern canvas, which the constructor creates rotated by 180 degrees with metal
 * coloring off. The build methods then provide its display strategy, draw options and background.
 * The display strategy gets a new DisplayManager with normal and outline draw strategies, a
 * resolution tied to this canvas, and color managers based on the configured background color.
 * Draw options turn bend lines on and use the merged-flats state. The background comes from a
 * single white flat-pattern decorator.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FlatpatternCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FlatpatternBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FlatpatternCanvasBuilder extends CanvasBuilder {
    
    
    public FlatpatternCanvasBuilder() {
        super(new FlatpatternCanvas());
        // Rotation is set on the canvas here, and the resolution built later reads from this same
        // canvas.
        canvas.setCanvasRotation(180.0);
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        Color backgroundColor = Config.Instance().getBackgroundColor();
        // Uses the four-argument form with black as the last color, where the face builder passes
        // only three colors.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
        
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Only these four settings differ from the base defaults, and everything else keeps the
        // base value.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        drawOptions.showProfileSnapPts = false;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        
        return drawOptions;

    }
    
    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // A fresh list, so none of the base builder's pre-draw decorators are included.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        
        return decorators;
    }
    
}
