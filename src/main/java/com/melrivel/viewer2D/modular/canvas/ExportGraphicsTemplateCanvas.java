/*
 * Renders a face's flats for a graphics template export, layer by layer, through drawAFaceLayer.
 * It restores the caller's layer afterwards. The flats, profile and face all come from a
 * FaceEditorRootThing. Bounds come from the face's profile rectangle, and the scale factor
 * compares the component's pixel width with the viewport width, falling back to 1.0.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions.LAYER_OR_SPECIAL;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.geom.Rectangle2D;

public class ExportGraphicsTemplateCanvas extends Canvas {

  @Override
  protected void drawThing2DToDraw() {
    LAYER_OR_SPECIAL currentLayer = drawOptions.getLayerOrSpecial();

    if (drawOptions.showMasking) {
      drawAFaceLayer(LAYER_OR_SPECIAL.MASKING);
    }

    drawAFaceLayer(LAYER_OR_SPECIAL.LAYER);

    if (drawOptions.showCutouts) {
      drawAFaceLayer(LAYER_OR_SPECIAL.CUTOUT);
    }


    // Unlike FaceCanvas, the INFO layer is drawn alongside build sheets rather than instead of
    // them, so an export can carry both.
    if (drawOptions.showBuildSheets) {
      drawAFaceLayer(LAYER_OR_SPECIAL.BUILD_SHEET);
    }
    if (drawOptions.showDimensionLines || drawOptions.showCallouts) {
      drawAFaceLayer(LAYER_OR_SPECIAL.INFO);
    }

    if (drawOptions.showExclusions) {
      drawAFaceLayer(LAYER_OR_SPECIAL.EXCLUSION);
    }

    drawOptions.setLayerOrSpecial(currentLayer);
  }

  @Override
  public FaceFlats getThing2DToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThing2DToDraw();
    }
    return null;
  }

  public CompositePath getProfile() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getProfile();
    }
    return null;
  }

  @Override
  public ThickFace getThingToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThingToDraw();
    }
    return null;
  }

  @Override
  public FaceEditorRootThing getEditorRootThing() {
    return (FaceEditorRootThing)rootThing;
  }

  /**
   * For this canvas the face is the drawn thing itself, the ThickFace held by the root thing.
   */
  @Override
  public ThickFace getFace() {
    return getThingToDraw();
  }

  /**
   * Bounds come only from the face profile, not from surrounding geometry.
   */
  @Override
  public Rectangle2D getCanvasThing2DToDrawRect() {
    return Bounds2D.getProfileRect(getFace());
  }

  /**
   * Gives component pixels per viewport unit: an 800 pixel wide component over a viewport 200
   * units wide gives 4.0. The result falls back to 1.0 when there is nothing to draw, the
   * component is invalid, or the viewport fails CanvasViewport.validate; that check also excludes
   * a zero width before the division.
   */
  @Override
  public double getActualViewportScaleFac() {
    if ( ( getThing2DToDraw() == null ) || (!isValidComponent()) || (!CanvasViewport.validate(actualViewport)) ) {
      return 1.0;
    }

    try {
      return this.getWidth() / actualViewport.getWidth();
    } catch (NumberFormatException ex) {

      Logger.getInstance().addEntry("error",ex.getMessage());
      return 1.0;
    }
  }

}
