/*
 * Implements IsDrawable2D with fixed answers: every getDrawOptions call builds new
 * LayerDrawOptions covering EVERYTHING, getDisplayStrategy returns a new ExportDisplayStrategy,
 * and showingBottom reports the side chosen at construction. Size, face, selection manager, the
 * Thing2D and the SVG orientation transforms are not provided and throw
 * UnsupportedOperationException, so code that reaches them fails at once.
 */
package com.melrivel.utils.testing;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.ExportDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

/**
 * Stand-in IsDrawable2D. Only draw options, display strategy and the shown
 * side are supported; everything else throws.
 */
public class FakeDrawable2D implements IsDrawable2D {

  /**
   * Set once by a constructor and never changed; it is the only state the object holds.
   */
  private boolean isShowingBottom;

  /**
   * Defaults to the top side, so showingBottom returns false.
   */
  public FakeDrawable2D() {
    this.isShowingBottom = false;
  }

  public FakeDrawable2D(boolean isShowingBottom) {
    this.isShowingBottom = isShowingBottom;
  }

  @Override
  public int getWidth() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public int getHeight() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public LayerDrawOptions getDrawOptions() {
    // A new instance on each call, so a caller that changes the options does not affect later
    // calls.
    return new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
  }

  @Override
  public DisplayStrategy getDisplayStrategy() {
    return new ExportDisplayStrategy();
  }

  @Override
  public boolean showingBottom() {
    return isShowingBottom;
  }

  @Override
  public ThickFace getFace() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public SelectionManager getSelectionManager() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Thing2D getThing2DToDraw() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
}
