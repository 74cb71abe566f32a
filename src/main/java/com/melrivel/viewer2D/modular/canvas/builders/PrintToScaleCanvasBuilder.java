/*
 * Sets up a to-scale print rendering of one ThickFace. The constructor hands the base builder a
 * PrintToScaleCanvas and keeps the face. buildDisplayStrategy links a PrintDisplayStrategy to a
 * DisplayManager whose metal color comes from that face, buildDrawOptions picks the layers to
 * print, and buildPreDrawDecorators adds a face background. Each build method creates new objects
 * on every call, and the stored face is the only state they share.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.displaystrategies.PrintDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.PrintToScaleCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.List;

public class PrintToScaleCanvasBuilder extends CanvasBuilder {

    /**
     * Read only in buildDisplayStrategy, so a null face is accepted here and fails later with a
     * NullPointerException when the display strategy is built.
     */
    private final ThickFace f;

    public PrintToScaleCanvasBuilder(ThickFace f) {
        super(new PrintToScaleCanvas());
        this.f = f;
    }

    @Override
    public PrintDisplayStrategy buildDisplayStrategy() {

        // create display
        PrintDisplayStrategy displayStrategy = new PrintDisplayStrategy(canvas);

        // set up the DisplayManager
        DisplayManager displayManager = new DisplayManager();
        // Only one draw strategy is registered, with 2.0 as its second argument; no outline
        // strategy is added for printing.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));

        // TODO: this shouldn't draw at a seperate resolution, but it should draw differently based on origin
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color exclusionColor = Color.WHITE;
        // A face with no metal falls back to the natural powder metal color, so getColor() is
        // never called on a null metal.
        Color metalColor = f.getMetal() == null ? MelrivelPowderColor.naturalMetalColor : f.getMetal().getColor();

        // Cutouts reuse the white exclusion color, so cutouts and exclusions get the same color in
        // the color manager.
        Color cutoutColor = exclusionColor;

        displayManager.setDisplayColorManager(new DisplayColorManager(exclusionColor, metalColor, cutoutColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(exclusionColor));

        // tie everything together
        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Every flag assigned below overrides the base options; any flag not named keeps the value
        // the base builder returned.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showConstructs = false;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = true;
        drawOptions.showBendLinePaths = false;
        drawOptions.showBuildSheets = false;
        drawOptions.showDimensionLines = false;
        drawOptions.showCallouts = false;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        // Appended after the base builder's pre-draw decorators, so those run and this background
        // is added on top of them.
        decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));
        return decorators;
    }
}
