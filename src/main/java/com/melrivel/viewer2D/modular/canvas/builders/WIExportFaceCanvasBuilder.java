/*
 * Configures a face export canvas for a ThickFace. The constructor stores the caller's draw
 * options on a new WIExportFaceCanvas and fixes the fill and outline colors once: the face metal's
 * colors when useMetalColor is set, otherwise white and black. buildDisplayStrategy reads those
 * options back from the canvas, so it depends on the constructor having stored them, and wires a
 * DisplayManager whose fill matches the pre-draw face background. Only pre-draw decorators are
 * produced; the post-draw list is always empty.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.displaystrategies.WIFaceExportDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.WIExportFaceCanvas;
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

public class WIExportFaceCanvasBuilder extends CanvasBuilder
{
    /**
     * Shared by the display color manager, the feature color manager and the face background
     * decorator, so the fill agrees across all three.
     */
    private final Color fillColor;
    private final Color outlineColor;

    public WIExportFaceCanvasBuilder(ThickFace f, LayerDrawOptions drawOptions)
    {
        super(new WIExportFaceCanvas());

        this.canvas.setDrawOptions(drawOptions);
        this.canvas.setUseMetalColor(drawOptions.useMetalColor);

        // Example: useMetalColor true gives the metal's color, with the outline from
        // DisplayColorManager.getOutlineColor; false gives a white fill and black outline whatever
        // the metal.
        this.fillColor = drawOptions.useMetalColor ? f.getMetal().getColor() : Color.WHITE;
        this.outlineColor = drawOptions.useMetalColor ? DisplayColorManager.getOutlineColor(f) : Color.BLACK;
    }

    @Override
    public WIFaceExportDisplayStrategy buildDisplayStrategy()
    {
        LayerDrawOptions drawOptions = this.canvas.getDrawOptions();
        WIFaceExportDisplayStrategy displayStrategy = new WIFaceExportDisplayStrategy(this.canvas, drawOptions.useMetalColor);

        // Passes false, so the face is not limited to outlines; the face-as-flatpattern export
        // builder passes true here.
        displayStrategy.setDrawOnlyOutlines(false);
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        
        Color backgroundColor = Color.WHITE;

        // The background is fixed white instead of the Config background used by the on-screen
        // builders.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, this.fillColor, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(this.fillColor));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.showProfileSnapPts = false;
        drawOptions.showOutlines = true;
        drawOptions.showWIThings = true;

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators()
    {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        decorators.add(new FaceBackgroundDecorator(this.fillColor, this.outlineColor));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators()
    {
        return new ArrayList<>();
    }
}
