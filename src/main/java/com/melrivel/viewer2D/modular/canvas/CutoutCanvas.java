/*
 * Draws a cutout editor's 2D thing as several passes over the same object. Before each pass the
 * shared drawOptions are set to a different layer kind, and afterwards the caller's layer is put
 * back. The thing, its containing face and its bounds all come from the CutoutEditorRootThing held
 * as rootThing. No face transform is supplied, so view inversion here depends only on the canvas's
 * own state.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions.LAYER_OR_SPECIAL;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.geom.Rectangle2D;

public class CutoutCanvas extends Canvas {

  /**
   * Masking is drawn first so later passes paint over it; then the main layer, cutouts and
   * exclusions follow, each gated by its own drawOptions flag.
   */
  @Override
  protected void drawThing2DToDraw() {
    LAYER_OR_SPECIAL currentLayer = drawOptions.getLayerOrSpecial();

    Thing2D thing = getThing2DToDraw();

    if (drawOptions.showMasking) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.MASKING);
      thing.draw(getDrawAction());
    }

    drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.LAYER);
    thing.draw(getDrawAction());


    if (drawOptions.showCutouts) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.CUTOUT);
      thing.draw(getDrawAction());
    }

    if (drawOptions.showExclusions) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.EXCLUSION);
      thing.draw(getDrawAction());
    }

    // Restores the layer saved at entry, because drawOptions is shared state that other drawing
    // may read.
    drawOptions.setLayerOrSpecial(currentLayer);
  }

  @Override
  public Thing2D getThing2DToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThing2DToDraw();
    }
    return null;
  }

  @Override
  public Thing2D getThingToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThingToDraw();
    }
    return null;
  }

  @Override
  public CutoutEditorRootThing getEditorRootThing() {
    // An unchecked cast: rootThing must be a CutoutEditorRootThing, or a ClassCastException is
    // thrown here.
    return (CutoutEditorRootThing)rootThing;
  }

  @Override
  public ThickFace getFace() {
    if ( getThing2DToDraw() != null ) {
      return getThing2DToDraw().getContainingFace();
    }

    return null;
  }

  /**
   * Returning null means CanvasViewport.modifyInvertsForCanvas applies no face-based flips for
   * this canvas.
   */
  @Override
  public ToViewCoordinateTransform getFaceTrans() {
    return null;
  }

  @Override
  public Rectangle2D getCanvasThing2DToDrawRect() {
    Thing2D thing = getThing2DToDraw();

    if (null != thing) {
      return thing.getLocalBoundaryComponent().getBorder();
    } else {
      // When nothing is loaded yet, an error is logged and a 1 by 1 rectangle at the origin is
      // returned, so bounds-based maths still has a non-zero size.
      Logger.getInstance().addEntry("error","No Thing2DToDraw yet!");
    }

    return new Rectangle2D.Double(0,0,1,1);
  }

  @Override
  public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
    // The export transforms are built from the negated origin of the thing's local border, so they
    // follow wherever that border sits.
    Rectangle2D r = getCanvasThing2DToDrawRect();

    return new SVGAttachmentTransforms(-r.getX(), -r.getY(), 1, -1, 0);
  }
}
