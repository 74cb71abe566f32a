/*
 * Builds a canvas for exporting a face as SVG by reusing the face editor's current display
 * manager, draw options and background decorator settings. Output size is the face's width and
 * height times the export DPI. The display strategy is the same PNG template type that the PNG
 * export uses. Unlike the PNG builder, it keeps the editor's draw strategies. It changes only the
 * cutout color, to white, and forces the face background to skip its surroundings.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.ExportTemplatePNGDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FaceSVGExportCanvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FaceSVGExportCanvasBuilder extends CanvasBuilder {
    private final FaceEditor parentEditor;
    
    public FaceSVGExportCanvasBuilder(FaceEditor parentEditor) {
        super(new FaceSVGExportCanvas());
        this.parentEditor = parentEditor;
    }
    
    @Override
    public ExportTemplatePNGDisplayStrategy buildDisplayStrategy() {
        ThickFace f = parentEditor.getFace();
        
        ExportTemplatePNGDisplayStrategy displayStrategy = new ExportTemplatePNGDisplayStrategy(getCanvas());
        // Uses the face's own width and height, not a surrounding rectangle; for example, a DPI of
        // 300 and a height of 1.5 give 450.
        displayStrategy.setWidth((int)Math.round(Constants.SilkscreenExportDPI * f.getWidth()));
        displayStrategy.setHeight((int)Math.round(Constants.SilkscreenExportDPI * f.getHeight()));
        
        displayStrategy.setUseMetalColor(true);
        displayStrategy.setSilkscreenTemplateOutput(false);
        
        // Only the copy's cutout color is changed; the editor's draw strategies are kept as they
        // are.
        DisplayManager displayManager = parentEditor.getDisplayStrategy().getDisplayManager().copy();
        displayManager.getDisplayColorManager().setCutoutColor(Color.WHITE);
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.syncWithOptions(parentEditor.getDrawOptions());
        // Called after syncing, so this restriction is applied on top of the editor's options.
        drawOptions.setOnlyRealThingsToDraw();
        
        return drawOptions;
    }
    
    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        FaceBackgroundDecorator faceBackgroundDecator = (FaceBackgroundDecorator) (parentEditor.getCanvas().getPreDecoratorByClass(FaceBackgroundDecorator.class));
        // With no face background decorator on the editor's canvas, the export gets no pre-draw
        // decorators at all.
        if (null != faceBackgroundDecator) {
            Color fillColor = faceBackgroundDecator.getFillColor();
            Color outlineColor = faceBackgroundDecator.getOutlineColor();
            // Surroundings are always off here whatever the editor's decorator uses, while the
            // fill and outline colors are still copied from it.
            boolean drawSurroundings = false;
            decorators.add(new FaceBackgroundDecorator(fillColor, outlineColor, drawSurroundings));
        }

        return decorators;
    }

}
