/*
 * Configures the on-screen flat-pattern canvas. The constructor rotates a new WIFlatpatternCanvas
 * by 180 and turns metal coloring off, and buildDisplayStrategy takes the background from Config
 * when it runs. buildDrawOptions shows bend lines and their paths, hides graphics, masking,
 * anchors, exclusions and profile snap points, then sets the merged-flats draw state. The pre-draw
 * list is built from scratch, so base class pre-draw decorators are left out, and post-draw
 * decorators come from the base class unchanged.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;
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

public class WIFlatpatternCanvasBuilder extends CanvasBuilder
{
    public WIFlatpatternCanvasBuilder()
    {
        super(new WIFlatpatternCanvas());

        // 180 is fixed here; only the export builder's second constructor accepts another
        // rotation.
        this.canvas.setCanvasRotation(180);
        this.canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy()
    {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        Color backgroundColor = Config.Instance().getBackgroundColor();

        // Four-color form: the Config background in the first and third slots, white in the second
        // and black in the fourth, the same layout as the export builder, which puts white where
        // this one uses the Config color.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showBendLines = true;
        drawOptions.showBendLinePaths = true;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showMasking = false;
        drawOptions.showAnchors = false;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showWIThings = true;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators()
    {
        // A new list instead of super's, so only the white flat-pattern background is drawn before
        // the content.
        List<CanvasDecorator> decorators = new ArrayList<>();

        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));

        return decorators;
    }
}
