/*
 * Configures a preview canvas with metal coloring on. Its display strategy is a
 * PreviewDisplayStrategy with a new DisplayManager holding normal and outline draw strategies, a
 * resolution tied to the preview canvas, and fixed colors from AWT and Constants instead of the
 * configured background. Draw options start from the base builder and then set each layer flag
 * explicitly. They hide axis, anchors, segments, bend lines and draw objects, and show outlines,
 * cutouts, graphics, PEMs, screws and other features. Pre-draw decorators add a canvas background
 * after the base builder's list.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.DesignerColor;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.PreviewDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.PreviewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.List;

public class PreviewCanvasBuilder extends CanvasBuilder {
    
    public PreviewCanvasBuilder() {
        super(new PreviewCanvas());
        canvas.setUseMetalColor(true);
    }
    
    @Override
    public PreviewDisplayStrategy buildDisplayStrategy() {
        PreviewDisplayStrategy displayStrategy = new PreviewDisplayStrategy();
        
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // Gray, the cutout background constant and black are fixed values, so unlike the face and
        // flat-pattern builders this one does not read the configured background color.
        displayManager.setDisplayColorManager(new DisplayColorManager(Color.gray, Constants.CutoutBackgroundDrawColor, Color.black));
        displayManager.setFeatureColorManager(new FeatureColorManager(Constants.CutoutBackgroundDrawColor));
        
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

        @Override
    public LayerDrawOptions buildDrawOptions() {
        // Every flag below is set explicitly, so the base defaults matter only for flags not
        // listed here.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = false;
        drawOptions.showAxis = false;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true; 
        drawOptions.showScrews = true;
        drawOptions.showProfiles = true;
        drawOptions.showProfileSnapPts = false;

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        
        // Appended after the base builder's decorators, with null passed as the second argument.
        decorators.add(new CanvasBackgroundDecorator(DesignerColor.CutoutBackgroundDrawColor, null));
        
        return decorators;
    }
}
