/*
 * Configures an outline-only export of a ThickFace on a WIFaceCanvas. The constructor stores the
 * caller's draw options on the canvas and fixes the fill to the face metal's color when
 * useMetalColor is set, otherwise white. buildDisplayStrategy reads the stored options back from
 * the canvas, so it relies on the constructor having run setDrawOptions, and sets drawOnlyOutlines
 * to true. The pre-draw face background always uses a black outline, and no post-draw decorators
 * are returned.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.displaystrategies.WIFaceExportDisplayStrategy;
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

public class WIFaceAsFlatpatternExportCanvasBuilder extends CanvasBuilder
{
    /**
     * The only color chosen per face; there is no outline field because the background decorator's
     * outline is always black.
     */
    private final Color fillColor;

    public WIFaceAsFlatpatternExportCanvasBuilder(ThickFace f, LayerDrawOptions drawOptions)
    {
        super(new WIFaceCanvas());

        this.canvas.setDrawOptions(drawOptions);
        this.canvas.setUseMetalColor(drawOptions.useMetalColor);

        this.fillColor = drawOptions.useMetalColor ? f.getMetal().getColor() : Color.WHITE;
    }

    @Override
    public WIFaceExportDisplayStrategy buildDisplayStrategy()
    {
        LayerDrawOptions drawOptions = this.canvas.getDrawOptions();
        WIFaceExportDisplayStrategy displayStrategy = new WIFaceExportDisplayStrategy(this.canvas, drawOptions.useMetalColor);

        // True here, so the strategy is asked for outlines only, while WIExportFaceCanvasBuilder
        // passes false.
        displayStrategy.setDrawOnlyOutlines(true);
        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        
        Color backgroundColor = Color.WHITE;

        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, this.fillColor, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(this.fillColor));
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions()
    {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        // Cutouts are shown, while exclusions, bend lines and profile snap points are hidden, on
        // top of whatever the base options set.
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

        decorators.add(new FaceBackgroundDecorator(this.fillColor, Color.BLACK));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators()
    {
        // A fresh empty list on each call, so nothing from the base class is drawn after the
        // content.
        return new ArrayList<>();
    }
}
