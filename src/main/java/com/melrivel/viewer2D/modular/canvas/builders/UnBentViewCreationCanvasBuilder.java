/*
 * Configures the canvas used to create unbent views. The constructor rotates an
 * UnBentViewCreationCanvas by 180 degrees and turns metal coloring off. buildDisplayStrategy links
 * a CanvasDisplayStrategy to a DisplayManager with normal and outline draw strategies and four
 * colors from the configured background. buildDrawOptions adjusts seven flags, and
 * buildPreDrawDecorators supplies only a white flat-pattern background.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.UnBentViewCreationCanvas;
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

public class UnBentViewCreationCanvasBuilder extends CanvasBuilder {

    public UnBentViewCreationCanvasBuilder() {
        super(new UnBentViewCreationCanvas());
        
        // The rotation is set once at construction on the inherited canvas, before any display
        // strategy reads that canvas.
        canvas.setCanvasRotation(180.0);
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        
        // create display
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        Color background = Config.Instance().getBackgroundColor();
        
        // The four-color form is used here: the background goes in the first and third slots,
        // white in the second and black in the fourth.
        displayManager.setDisplayColorManager(new DisplayColorManager(background, Color.WHITE, background, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(background));
        
        // tie everything together
        displayStrategy.setDisplayManager(displayManager);
        
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showMasking = false;
        drawOptions.showAnchors = false;
        // Bend lines and following PEMs are turned on, while graphics, masking, anchors,
        // exclusions and profile snap points are turned off; all other flags keep their base
        // values.
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // Starts from a new list instead of super's, so the flat-pattern background is the only
        // pre-draw decorator.
        List<CanvasDecorator> decorators = new ArrayList<>();
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        return decorators;
    }

}
