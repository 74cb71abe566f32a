/*
 * Builds a canvas for exporting a face as a PNG that follows what the given face editor shows.
 * Each build method reads the editor when it runs. The face's surrounding rectangle sets the image
 * size, the editor's display manager is copied and given its own draw strategies, the editor's
 * draw options are synced in, and its face background decorator settings are reproduced. Because
 * the editor is read lazily, the export reflects the editor's state at build time, not at the time
 * the builder was created.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.ExportTemplatePNGDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class FacePNGExportCanvasBuilder extends CanvasBuilder {
    /**
     * Source of the face, display manager, draw options and background decorator settings for
     * every build method.
     */
    private final FaceEditor parentEditor;
    
    public FacePNGExportCanvasBuilder(FaceEditor parentEditor) {
        super(new FaceCanvas());
        this.parentEditor = parentEditor;
    }
    
    @Override
    public ExportTemplatePNGDisplayStrategy buildDisplayStrategy() {
        ThickFace f = parentEditor.getFace();
        // Sizes the image from the face's surrounding rectangle, not from the face's own width and
        // height that the other export builders use.
        Rectangle2D r = Bounds2D.getSurroundingRect(f);
        
        ExportTemplatePNGDisplayStrategy displayStrategy = new ExportTemplatePNGDisplayStrategy(getCanvas());
        // Rectangle size times the export DPI, rounded; for example, a DPI of 300 and a rectangle
        // 4.2 wide give 1260 pixels.
        displayStrategy.setWidth((int)Math.round(Constants.SilkscreenExportDPI * r.getWidth()));
        displayStrategy.setHeight((int)Math.round(Constants.SilkscreenExportDPI * r.getHeight()));
        
        displayStrategy.setUseMetalColor(true);
        displayStrategy.setSilkscreenTemplateOutput(false);
        
        // The copy's draw strategies are cleared and replaced by two whose second argument is 1,
        // rather than the 2.0 the on-screen builders pass.
        DisplayManager displayManager = parentEditor.getDisplayStrategy().getDisplayManager().copy();
        displayManager.clearDrawStrategies();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 1));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 1));
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.syncWithOptions(parentEditor.getDrawOptions());
        // Set after syncing, so merged flats is the draw state requested last.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        
        // Exclusions and the axis are turned off even when the editor shows them.
        drawOptions.showExclusions = false;
        drawOptions.showAxis = false;

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        FaceBackgroundDecorator faceBackgroundDecator = (FaceBackgroundDecorator) (parentEditor.getCanvas().getPreDecoratorByClass(FaceBackgroundDecorator.class));
        // If the editor's canvas has no face background decorator, the list stays empty and the
        // export draws no face background.
        if (null != faceBackgroundDecator) {
            Color fillColor = faceBackgroundDecator.getFillColor();
            Color outlineColor = faceBackgroundDecator.getOutlineColor();
            boolean drawSurroundings = faceBackgroundDecator.isDrawSurroundings();
            // A new decorator with the same fill, outline and surroundings settings, so the export
            // canvas does not share the editor's decorator instance.
            decorators.add(new FaceBackgroundDecorator(fillColor, outlineColor, drawSurroundings));
        }

        return decorators;
    }

}
