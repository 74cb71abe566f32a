/*
 * The interactive canvas for a single face. It draws the face's flats in layer passes, colours the
 * background from the part's metal, and sizes its drawing rect to take in either the face's
 * surroundings or its relative rect. All data comes from a FaceEditorRootThing. Setting a new root
 * thing recolours the canvas at once, so the display managers and the background decorator always
 * match the current part.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions.LAYER_OR_SPECIAL;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class FaceCanvas extends Canvas {

  private boolean useSurroundingBounds = true;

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


    // Build sheets and the INFO layer are exclusive here: dimension lines and callouts are only
    // drawn when build sheets are hidden.
    if (drawOptions.showBuildSheets) {
      drawAFaceLayer(LAYER_OR_SPECIAL.BUILD_SHEET);
    } else if (drawOptions.showDimensionLines || drawOptions.showCallouts) {
      drawAFaceLayer(LAYER_OR_SPECIAL.INFO);
    }

    if (drawOptions.showExclusions) {
      drawAFaceLayer(LAYER_OR_SPECIAL.EXCLUSION);
    }

    // Puts back the layer that was active on entry, since drawOptions is shared with other drawing
    // code.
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

  @Override
  public ThickFace getFace() {
    return getThingToDraw();
  }

  /**
   * The colour is refreshed after the parent stores the new root, because setBackgroundColor reads
   * rootThing.
   */
  @Override
  public void setEditorRootThing(EditorRootThing newRootThing) {
    super.setEditorRootThing(newRootThing);
    setBackgroundColor();
  }

  /**
   * The parent's rect is widened to include face geometry. If the background decorator is present
   * and draws surroundings, the surrounding rect is merged in; otherwise the face's relative rect
   * is. With no face loaded, the parent's rect is returned unchanged.
   */
  @Override
  public Rectangle2D getCanvasThing2DToDrawRect() {
    Rectangle2D rect = super.getCanvasThing2DToDrawRect();

    if ( getFace() != null ) {
      FaceBackgroundDecorator faceBackgroundDecorator = (FaceBackgroundDecorator) getPreDecoratorByClass(FaceBackgroundDecorator.class);

      Rectangle2D doubleCheck;
      if ( ( faceBackgroundDecorator != null ) && ( faceBackgroundDecorator.isDrawSurroundings() ) ) {
        doubleCheck = Bounds2D.getSurroundingRect(getFace());
      } else {
        doubleCheck = Bounds2D.getRelativeRect(getFace());
      }

      return Bounds2D.combineRects(rect, doubleCheck);
    }
    return rect;
  }

  /**
   * Does nothing without a root thing. Otherwise one colour, either the part's metal colour or the
   * natural metal colour depending on the display strategy, is pushed to the display colour
   * manager, the feature colour manager and, if present, the background decorator's fill.
   */
  @Override
  protected void setBackgroundColor() {
    if (rootThing != null) {
      Color metalColor;
      if ( displayStrategy.isUseMetalColor() ) {
        metalColor = rootThing.getThingToDraw().getMetal().getColor();
      } else {
        metalColor = MelrivelPowderColor.naturalMetalColor;
      }
      getDisplayManager().getDisplayColorManager().setMetalColor(metalColor);
      getDisplayManager().getFeatureColorManager().setBackgroundColor(metalColor);

      CanvasDecorator faceBackgroundDecorator = getPreDecoratorByClass(FaceBackgroundDecorator.class);
      if (faceBackgroundDecorator != null) {
        ((FaceBackgroundDecorator)faceBackgroundDecorator).setFillColor(metalColor);
      }
    }
  }

  public boolean isUseSurroundingBounds() {
    return useSurroundingBounds;
  }

  public void setUseSurroundingBounds(boolean val) {
    this.useSurroundingBounds = val;
  }
}
