/*
 * Configures a flat-pattern export canvas with a white background. Both constructors create a
 * WIFlatpatternCanvas with metal coloring off. The no-argument one fixes the rotation at 180 and
 * does not call setDrawOptions, while the other stores the given options and uses customRotation
 * when present. buildDisplayStrategy does not read the draw options, and every color slot except
 * the black fourth one is white. Only a white flat-pattern background is drawn before content, and
 * no decorators after.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.displaystrategies.FlatpatternExportDisplayStrategy;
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
import java.util.OptionalDouble;

public class WIFlatpatternExportCanvasBuilder extends CanvasBuilder
{
    public WIFlatpatternExportCanvasBuilder()
    {
        super(new WIFlatpatternCanvas());
        this.canvas.setCanvasRotation(180);
        this.canvas.setUseMetalColor(false);
    }

    public WIFlatpatternExportCanvasBuilder(LayerDrawOptions drawOptions, OptionalDouble customRotation)
    {
        super(new WIFlatpatternCanvas());

        // Example: OptionalDouble.of(90) rotates the canvas by 90; OptionalDouble.empty() falls
        // back to 180, as the no-argument constructor does.
        if(customRotation.isPresent())
        {
            this.canvas.setCanvasRotation(customRotation.getAsDouble());
        }
        else
        {
            this.canvas.setCanvasRotation(180);
        }

        this.canvas.setDrawOptions(drawOptions);
        this.canvas.setUseMetalColor(false);
    }

    @Override
    public FlatpatternExportDisplayStrategy buildDisplayStrategy()
    {
        FlatpatternExportDisplayStrategy displayStrategy = new FlatpatternExportDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));

        // All white except the black fourth slot, so the export does not depend on the Config
        // background used by WIFlatpatternCanvasBuilder.
        displayManager.setDisplayColorManager(new DisplayColorManager(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(Color.WHITE));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        // Only showOutlines, showWIThings and the merged-flats state are set; other flags such as
        // bend lines and graphics keep the base options' values, unlike in the on-screen
        // flat-pattern builder.
        drawOptions.showOutlines = true;
        drawOptions.showWIThings = true;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators()
    {
        List<CanvasDecorator> decorators = new ArrayList<>();

        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators()
    {
        return new ArrayList<>();
    }
}
