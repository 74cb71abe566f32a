/*
 * Configures an export of a ThickFace in which a caller-chosen color drives the graphics strategy
 * and the face background. The constructor stores the draw options on a WIFaceCanvas, turns metal
 * coloring on regardless of those options, and records the metal's fill and outline colors.
 * buildDisplayStrategy passes colorToDraw to a WIGraphicsDisplayStrategy, while the display and
 * feature color managers use the metal fill. buildPreDrawDecorators paints the face in colorToDraw
 * with the metal outline, and no post-draw decorators are returned.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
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
import java.util.ArrayList;
import java.util.List;

public class WIFaceWithGraphicsOnlyExportCanvasBuilder extends CanvasBuilder
{
    /**
     * Used twice: by the graphics display strategy and as the fill of the face background
     * decorator, so both show the same color.
     */
    private final Color colorToDraw;
    private final Color fillColor;
    private final Color outlineColor;

    public WIFaceWithGraphicsOnlyExportCanvasBuilder(ThickFace f, LayerDrawOptions drawOptions, Color colorToDraw)
    {
        super(new WIFaceCanvas());

        this.canvas.setDrawOptions(drawOptions);
        this.canvas.setUseMetalColor(true);

        this.colorToDraw = colorToDraw;
        // Taken from the metal unconditionally, unlike the other face export builders, which check
        // drawOptions.useMetalColor.
        this.fillColor = f.getMetal().getColor();
        this.outlineColor = DisplayColorManager.getOutlineColor(f);
    }

    @Override
    public WIGraphicsDisplayStrategy buildDisplayStrategy()
    {
        WIGraphicsDisplayStrategy displayStrategy = new WIGraphicsDisplayStrategy(this.canvas, true, this.colorToDraw, true);
        displayStrategy.setAbsoluteCanvas(false);
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));

        Color backgroundColor = Color.WHITE;
        // A white background and the metal fill feed the color managers, so what is drawn through
        // the display manager uses the metal color even though the face background uses
        // colorToDraw.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, this.fillColor, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(this.fillColor));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = false;
        drawOptions.showProfileSnapPts = false;
        drawOptions.showOutlines = true;
        drawOptions.showWIThings = true;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators()
    {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        // Example: a red colorToDraw gives a red face fill, outlined in the color
        // DisplayColorManager.getOutlineColor computed for that face.
        decorators.add(new FaceBackgroundDecorator(this.colorToDraw, this.outlineColor));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators()
    {
        return new ArrayList<>();
    }
}
