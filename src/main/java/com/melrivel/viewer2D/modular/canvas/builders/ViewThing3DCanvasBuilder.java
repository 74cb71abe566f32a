/*
 * Configures the interactive canvas that shows a 3D thing flattened to 2D. A ViewThing3DCanvas
 * with metal coloring off is paired with a CanvasDisplayStrategy. The DisplayManager's background
 * is white, or gray for a program admin. buildDrawOptions sets nearly every layer flag explicitly
 * and selects the merged-flats draw state.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.Color;

public class ViewThing3DCanvasBuilder extends CanvasBuilder {

    public ViewThing3DCanvasBuilder() {
        super(new ViewThing3DCanvas());
        // Metal coloring is off, so parts are drawn with the color manager's colors rather than
        // each metal's own color.
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        
        // create display
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        
        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        // Only the normal draw strategy is registered; there is no outline pass in this view.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        
        // XXX: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        
        Color background = Color.WHITE;
        
        // Checked each time a strategy is built; an admin gets gray in the first and third slots
        // and in the feature manager, and everyone else gets white.
        if(Config.Instance().isProgramAdmin())
        {
            background = Color.GRAY;
        }
        
        // The same four-color pattern as UnBentViewCreation: background, white, background, black.
        displayManager.setDisplayColorManager(new DisplayColorManager(background, Color.WHITE, background, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(background));
        
        // tie everything together
        displayStrategy.setDisplayManager(displayManager);
        
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Every flag below overrides the base options, so this view depends on the base builder
        // only for the flags not listed.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = false;
        drawOptions.showAxis = true;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = true;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        // Screws and bend lines are the only layers turned off here apart from the
        // absolute/relative area and segment overlays and anchors.
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = true;
        drawOptions.showCenterSnapPts = true;
        drawOptions.showWIThings = true;
        // The draw state is set last, after all the individual flags.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        
        return drawOptions;
    }

}
