/*
 * Draws a dimensioned view's 2D thing in a single pass, with no layer switching. The thing comes
 * from a DimensionedViewEditorRootThing, and this canvas reports no face. The canvas is locked to
 * showing the bottom: it reports true, it ignores the requested value, and it forces the flag into
 * drawOptions whenever those options are read.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

public class DimensionedViewCanvas extends Canvas {
  @Override
  protected void drawThing2DToDraw() {
    Thing2D thing = getThing2DToDraw();
    // Nothing is drawn until the root thing supplies a 2D thing.
    if ( thing != null ) {
      thing.draw(getDrawAction());
    }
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
  public DimensionedViewEditorRootThing getEditorRootThing() {
    return (DimensionedViewEditorRootThing)rootThing;
  }

  @Override
  public ThickFace getFace() {
    return null;
  }

  @Override
  public boolean isShowingBottom() {
    return true;
  }

  /**
   * The argument is ignored, so the stored flag is always set to true.
   */
  @Override
  public void setShowingBottom(boolean showingBottom) {
    super.setShowingBottom(true);
  }

  /**
   * The draw options are changed as a side effect of every read, so any earlier change to their
   * showing-bottom flag is overwritten.
   */
  @Override
  public LayerDrawOptions getDrawOptions() {
    drawOptions.setShowingBottom(true);
    return drawOptions;
  }
}
