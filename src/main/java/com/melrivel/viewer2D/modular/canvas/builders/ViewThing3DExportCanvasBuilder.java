/*
 * Produces an export version of the 3D-thing view. A useMetalColor flag chosen at construction
 * goes to both the ViewThing3DCanvas and the ViewThing3DExportDisplayStrategy. The DisplayManager
 * uses fixed white and black colors instead of the configured ones. The draw options are close to
 * the interactive view but differ on anchors, axis, draw objects and snap points, and no post-draw
 * decorators are used.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.displaystrategies.ViewThing3DExportDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ViewThing3DExportCanvasBuilder extends CanvasBuilder {
    
    /**
     * Kept so buildDisplayStrategy can pass the same setting to the display strategy that the
     * constructor already gave the canvas.
     */
    private boolean useMetalColor;
    
    public ViewThing3DExportCanvasBuilder() {
        // The no-argument form exports without metal coloring.
        this(false);
    }
    
    public ViewThing3DExportCanvasBuilder(boolean useMetalColor) {
        // Sets the field before the canvas flag; both hold the same value from here on.
        super(new ViewThing3DCanvas());
                
        this.useMetalColor = useMetalColor;    
        canvas.setUseMetalColor(useMetalColor);
    }
    
    // canvasPaddingPercentage is currently not applied to the canvas
    public ViewThing3DExportCanvasBuilder(double canvasPaddingPercentage, boolean useMetalColor) {
        super(new ViewThing3DCanvas());
                
        this.useMetalColor = useMetalColor;    
        // Only useMetalColor affects the builder's state here; the result is the same as the
        // one-argument constructor.
        canvas.setUseMetalColor(useMetalColor);
    }
    
    @Override
    public ViewThing3DExportDisplayStrategy buildDisplayStrategy() {
        
        // create display
        ViewThing3DExportDisplayStrategy displayStrategy = new ViewThing3DExportDisplayStrategy();        
        // Must agree with canvas.setUseMetalColor from the constructor; the stored field is what
        // keeps the two in sync.
        displayStrategy.setUseMetalColor(useMetalColor);
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        // Fixed colors, white in the first three slots and black in the fourth, so the export
        // never depends on the configured background or on admin status.
        DisplayColorManager colorManager = new DisplayColorManager(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK);
        // Only a display color manager is set; this method never calls setFeatureColorManager.
        displayManager.setDisplayColorManager(colorManager);
        
        // tie everything together
        displayStrategy.setDisplayManager(displayManager);
        
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        // Compared with ViewThing3DCanvasBuilder: anchors are on, while axis, draw objects and
        // profile snap points are off.
        drawOptions.showAnchors = true;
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
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        // showCenterSnapPts is not assigned, so it keeps the base builder's value.
        drawOptions.showWIThings = true;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        
        return drawOptions;
    }
    
    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // Does not call super, so any post-draw decorators from the base builder are left out of
        // the export.
        return (new ArrayList<>());
    }

}
