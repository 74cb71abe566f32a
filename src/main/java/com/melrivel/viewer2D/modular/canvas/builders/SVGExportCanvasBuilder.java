/*
 * Prepares faces for SVG export at actual size. The constructor gives the base builder a
 * FaceCanvas with metal color on and zero padding. buildDisplayStrategy links an
 * ExportDisplayStrategy to a DisplayManager that has both normal and outline draw strategies and
 * colors taken from the configured background. buildDrawOptions restricts output to real things in
 * the merged-flats state, and buildPreDrawDecorators adds a face background.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.ExportDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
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

/**
 * This builder is used to draw faces to SVG for exporting.
 */
public class SVGExportCanvasBuilder extends CanvasBuilder {

    public SVGExportCanvasBuilder() {
        super(new FaceCanvas());
        canvas.setUseMetalColor(true);
        canvas.setPadding(0.0);  //0.0 makes it drawn to actual size
    }

    @Override
    public ExportDisplayStrategy buildDisplayStrategy() {
        
        // create display
        ExportDisplayStrategy displayStrategy = new ExportDisplayStrategy(canvas);
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        // Normal and outline strategies are registered in this order, both with 2.0 as their
        // second argument.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        // The background is read from the Config singleton each time a strategy is built, so a
        // later config change affects only strategies built after it.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        
        // The background fills the first and third color slots and white fills the second;
        // PrintToScale puts the face's metal color in that second slot.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        
        // tie everything together
        displayStrategy.setDisplayManager(displayManager);
        
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // The merged-flats draw state and the real-things-only filter are applied on top of the
        // base options, and no individual flag is set afterwards.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.setOnlyRealThingsToDraw();
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        // The white/black face background is appended to the base builder's pre-draw decorators
        // rather than replacing them.
        decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));
        return decorators;
    }
}
