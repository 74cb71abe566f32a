/*
 * Configures the on-screen face canvas. The constructor turns metal coloring on for a new
 * WIFaceCanvas. buildDisplayStrategy reads the background from Config each time it runs, so a
 * changed background color applies to display strategies built afterward. The face itself is
 * painted by a pre-draw decorator in white with a black outline, added after the base class's
 * decorators.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.WIFaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.List;

public class WIFaceCanvasBuilder extends CanvasBuilder
{
    public WIFaceCanvasBuilder()
    {
        super(new WIFaceCanvas());
        this.canvas.setUseMetalColor(true);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy()
    {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        // Used for the background, the third color slot and the feature colors, while the second
        // slot is white to match the face background decorator.
        Color backgroundColor = Config.Instance().getBackgroundColor();

        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        // Unlike the export builders, no draw state is set here, so whatever state the base
        // options carry is kept.
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = false;
        // followPEMsToDraw is turned on here, as in WIFlatpatternCanvasBuilder, but the export
        // builders leave it as the base options set it.
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showWIThings = true;

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators()
    {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));

        return decorators;
    }
}
