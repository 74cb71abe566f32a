/*
 * Builds a face rendering for silkscreen setups. A FaceCanvas and a
 * SilkscreenSetupsDisplayStrategy are linked to a DisplayManager whose color slots all hold
 * Constants.emptyColor. The draw options keep only graphics and outlines, and no post-draw
 * decorators are used.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.SilkscreenSetupsDisplayStrategy;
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

public class SilkscreenSetupsCanvasBuilder extends CanvasBuilder {

    public SilkscreenSetupsCanvasBuilder() {
        super(new FaceCanvas());
    }

    @Override
    public SilkscreenSetupsDisplayStrategy buildDisplayStrategy() {
        
        // create display
        SilkscreenSetupsDisplayStrategy displayStrategy = new SilkscreenSetupsDisplayStrategy(canvas);
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        // Only the normal draw strategy is registered, with 2.0 as its second argument.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        // The same constant goes into all four color slots and the feature manager, so no layer
        // gets a distinct color from these managers.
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
        // showOutlines is set after setOnlyGraphicsToDraw, so outlines stay on whatever that call
        // does to the flag.
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showOutlines = true;
        return drawOptions;
    }
    
    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // Does not call super; the base builder's post-draw decorators are replaced by an empty
        // list.
        return (new ArrayList<>());
    }
}
