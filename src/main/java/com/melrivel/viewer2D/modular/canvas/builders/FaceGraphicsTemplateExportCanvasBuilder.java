/*
 * Prepares a canvas for exporting a face's graphics as a silkscreen template image. The
 * constructor creates an ExportGraphicsTemplateCanvas, turns metal coloring and the axis off, and
 * keeps the face, whose width and height later fix the output pixel size. The display strategy
 * marks its output as a silkscreen template and fills the metal and outline colors with fully
 * transparent black. That leaves the template cutout color as the only opaque color given to the
 * color managers. Draw options restrict drawing to graphics, cutouts and outlines in the
 * merged-flats state.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.ExportGraphicsTemplateCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FaceGraphicsTemplateExportCanvasBuilder extends CanvasBuilder {
    /**
     * The face being exported; only its width and height are read here.
     */
    private final ThickFace f;
    
    public FaceGraphicsTemplateExportCanvasBuilder(ThickFace f) {
        super(new ExportGraphicsTemplateCanvas());
        canvas.setUseMetalColor(false);
        canvas.getDrawOptions().showAxis = false;
        this.f = f;
    }
    
    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        // Pixel size is the face size times the export DPI, rounded to the nearest integer; for
        // example, a DPI of 300 and a width of 2.5 give 750.
        displayStrategy.setWidth((int)Math.round(Constants.SilkscreenExportDPI * f.getWidth()));
        displayStrategy.setHeight((int)Math.round(Constants.SilkscreenExportDPI * f.getHeight()));

        displayStrategy.setUseMetalColor(false);
        displayStrategy.setSilkscreenTemplateOutput(true);
        Color cutoutBackgroundColor = Constants.SilkscreenTemplateCutoutColour;
        // An alpha of zero makes this color fully transparent, as it does the outline color below.
        Color metalColor = new Color(0f,0f,0f,0f);
        Color outlineColor = new Color(0f,0f,0f,0f);
        Color backgroundColor = Constants.SilkscreenTemplateCutoutColour;
        
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, metalColor, cutoutBackgroundColor, outlineColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        // The graphics-only selection comes first and the flags after it override it, so cutouts
        // and outlines end on and profiles off, whatever that call set them to.
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showCutouts = true;
        drawOptions.showOutlines = true;
        drawOptions.showProfiles = false;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // A new list rather than the base builder's, so this transparent face background is the
        // only pre-draw decorator.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        Color metalColor = new Color(0f,0f,0f,0f);
        Color outlineColor = new Color(0f,0f,0f,0f);
        
        decorators.add(new FaceBackgroundDecorator(metalColor, outlineColor, false));
        
        return decorators;
    }
}
