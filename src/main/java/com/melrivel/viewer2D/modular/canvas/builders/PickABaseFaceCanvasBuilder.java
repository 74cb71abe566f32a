/*
 * Configures the canvas used for picking a base face. Its constructor and display strategy match
 * the flat-pattern builder: a 180-degree rotation, metal coloring off, normal and outline draw
 * strategies, and color managers built from the configured background color. Only the draw options
 * differ. Graphics, masking, anchors and exclusions are hidden, bend lines are shown, and PEMs are
 * followed when drawing. No merged-flats state is requested, so the draw state stays as the base
 * builder sets it.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.PickABaseFaceCanvas;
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

public class PickABaseFaceCanvasBuilder extends CanvasBuilder {
    
    
    public PickABaseFaceCanvasBuilder() {
        super(new PickABaseFaceCanvas());
        // The same rotation as the flat-pattern canvas, so both views share one orientation.
        canvas.setCanvasRotation(180.0);
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        // Resolution is tied to the canvas created in the constructor.
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
        
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Base options are adjusted in place, so any flag not set here keeps its base value.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showMasking = false;
        drawOptions.showAnchors = false;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        
        return drawOptions;

    }
    
    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // A new list replaces the base decorators with a single white flat-pattern background.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        
        return decorators;
    }
    
}
