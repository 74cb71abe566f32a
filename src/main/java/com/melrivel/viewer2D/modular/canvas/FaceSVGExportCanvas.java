/*
 * Face canvas for SVG export whose drawing rect is the flats' own rect bounds, without the
 * parent's merge with face surroundings.
 */
package com.melrivel.viewer2D.modular.canvas;

import java.awt.geom.Rectangle2D;

public class FaceSVGExportCanvas extends FaceCanvas {
  public FaceSVGExportCanvas() {
    super();
  }

  @Override
  public Rectangle2D getCanvasThing2DToDrawRect() {
    return getThing2DToDraw().getRectBounds();
  }
}
