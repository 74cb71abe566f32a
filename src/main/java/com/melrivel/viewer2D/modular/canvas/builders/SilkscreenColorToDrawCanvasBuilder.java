/*
 * Builds a face rendering for one silkscreen color. The chosen color is handed only to the
 * SilkscreenColorToDrawDisplayStrategy. The DisplayManager's color managers all receive the same
 * constant, the draw options keep graphics plus outlines, and the list of post-draw decorators is
 * empty.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SilkscreenColorToDrawCanvasBuilder extends CanvasBuilder {

    /**
     * Passed only to the display strategy; the color managers built below never see it.
     */
    private final Color colorToDraw;

    public SilkscreenColorToDrawCanvasBuilder(Color colorToDraw) {
        super(new FaceCanvas());
        this.colorToDraw = colorToDraw;
    }

    @Override
    public SilkscreenColorToDrawDisplayStrategy buildDisplayStrategy() {
        
        // create display
        SilkscreenColorToDrawDisplayStrategy displayStrategy = new SilkscreenColorToDrawDisplayStrategy(canvas, colorToDraw);
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        // This one constant fills all four color slots and the feature manager, so they get no
        // layer-specific colors; the only per-instance color is colorToDraw.
        Color silkscreenColor = Constants.emptyColor;
        
        displayManager.setDisplayColorManager(new DisplayColorManager(silkscreenColor, silkscreenColor, silkscreenColor, silkscreenColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(silkscreenColor));
        
        // tie everything together
        displayStrategy.setDisplayManager(displayManager);
        
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // showOutlines is assigned after setOnlyGraphicsToDraw, so that call cannot turn outlines
        // off in the result.
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showOutlines = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // Returns a new empty list without calling super, so any post-draw decorators the base
        // builder supplies are dropped.
        return (new ArrayList<>());
    }
    
}
