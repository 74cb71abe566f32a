/*
 * Adapts a ThickFace and its layer draw options to the IsDrawable2D interface so the face can be
 * drawn for SVG export. The constructor builds an export display strategy around a fresh
 * FaceCanvas, with a DisplayManager that holds normal and outline Thing2D draw strategies, a
 * resolution scaled to that canvas, and colours taken from the configured background. Size comes
 * from the face, and the thing to draw is the face's flats.
 * calculateSVGExportOrientationTransforms turns the flats' face transform into flip scales and a
 * rotation for placing the drawing in the SVG.
 */
package com.melrivel.io.svg;

import com.melrivel.config.Config;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.ExportDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;

public class FaceSVGDrawable implements IsDrawable2D {

    private ThickFace face;
    private LayerDrawOptions drawOptions;
    private DisplayStrategy displayStrategy;

    public FaceSVGDrawable (ThickFace face, LayerDrawOptions drawOptions) {
        this.face = face;
        this.drawOptions = drawOptions;
        // make a DisplayStrategy
        Canvas canvas = new FaceCanvas();
        // The same canvas instance feeds both the export strategy and the scaled display
        // resolution below, so drawing and scaling refer to one canvas.
        displayStrategy = new ExportDisplayStrategy(canvas);
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        Color backgroundColor = Config.Instance().getBackgroundColor();
        // The configured background colour is passed as the first and third colour, with white in
        // between.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);
        displayStrategy.setUseMetalColor(true);
    }

    @Override
    public int getWidth () {
        // intValue() drops any fractional part, so a Double width of 12.9 reports 12.
        return face.getWidth().intValue();
    }

    @Override
    public int getHeight () {
        return face.getHeight().intValue();
    }

    @Override
    public LayerDrawOptions getDrawOptions () {
        return drawOptions;
    }

    @Override
    public DisplayStrategy getDisplayStrategy () {
        return displayStrategy;
    }

    @Override
    public boolean showingBottom () {
        return drawOptions.isShowingBottom();
    }

    @Override
    public ThickFace getFace () {
        return face;
    }

    @Override
    public SelectionManager getSelectionManager () {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Thing2D getThing2DToDraw () {
        // May be null; calculateSVGExportOrientationTransforms checks for that before reading the
        // face transform.
        return face.getFlats();
    }

    @Override
    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms () {
        // When there are no flats, this object is returned as constructed, with no scale or
        // rotation set.
        final SVGAttachmentTransforms retTrans = new SVGAttachmentTransforms();
        if (null != getThing2DToDraw()) {
            final ToViewCoordinateTransform faceTrans = getThing2DToDraw().getFaceTrans();
            // Index 0 drives the X scale and index 1 the Y scale, so the returned array needs at
            // least two entries.
            boolean[] flips = faceTrans.getFlipsToStandardView(showingBottom());
            flips[1] = !flips[1]; // invert this for svg
            // With flips of {false, false} from the face transform, the Y inversion above gives
            // scaleX = +1 and scaleY = -1.
            final double scaleX = (flips[0] ? -1d : +1d);
            final double scaleY = (flips[1] ? -1d : +1d);
            // The rotation is copied over unchanged, in whatever units the face transform reports.
            final double rotation = faceTrans.getViewToFaceRotation();
            retTrans.setScaleX(scaleX);
            retTrans.setScaleY(scaleY);
            retTrans.setRotation(rotation);
        }
        return retTrans;
    }
}
