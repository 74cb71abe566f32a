/*
 * Editor mode that pans the canvas by dragging. A press anchors the Panner at the mouse position,
 * and each drag shifts the viewport by the offset from that anchor and repaints; a release does
 * nothing.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

public class PanMode extends EditorSketchMode {
  private final Panner panner;
  
  public PanMode(Editor editor) {
    this(editor, null);
  }
  
  public PanMode(Editor editor, Thing2D drawObj) {
    super(editor, drawObj);
    panner = new Panner(editor.getCanvas());
  }
  
  @Override
  public void mouseDragged(double[] mousePosInches) {
    super.mouseDragged(mousePosInches);
    panner.panAmount(mousePosInches);
    editor.repaint();
  }
  @Override
  public void mousePressed(double[] mousePosInches) {
    // Does not call super, so a press only records the pan anchor.
    panner.updatePrevPan(mousePosInches);
  }
  @Override
  public void mouseReleased(double[] mousePosInches) {
  }
  @Override
  public boolean isPotentiallyFillable() {
    return false;
  }
  @Override
  public boolean isLineSizable() {
    return false;
  }
  @Override
  public String getModeName() {
    return "Pan";
  }
}
