/*
 * Shifts a canvas viewport by the distance between an anchor position and the current mouse
 * position, both in inches, then clears the canvas's pixel-to-inch transform.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CanvasViewport;

public class Panner {
  private final double[] prevPan;
  private Canvas canvas;
  
  public Panner(Canvas canvas) {
    this.canvas = canvas;
    this.prevPan = new double[2];
  }
  
  public void updatePrevPan(double[] mousePosInches) {
    prevPan[0] = mousePosInches[0];
    prevPan[1] = mousePosInches[1];
  }
  
  public void panAmount(double[] nextPan) {
    // error checking
    if(prevPan == null) {
      Logger.getInstance().addEntry("error", "Need a previous pan amount to do pan correctly");
      return;
    }
    // Each missing piece is logged as an error and the method returns without panning.
    if(canvas == null) {
      Logger.getInstance().addEntry("error", "Need a canvas to do a pan");
      return;
    }
    CanvasViewport viewport = canvas.getActualViewport();
    if(viewport == null) {
      Logger.getInstance().addEntry("error", "Need a canvas viewport set to do pan correctly");
      return;
    }

    // do the math
    double deltaX = nextPan[0] - prevPan[0];
    double deltaY = nextPan[1] - prevPan[1];
    viewport.addPanX(deltaX);
    viewport.addPanY(deltaY);
    // nextPan minus delta equals the old prevPan, so the anchor stays where updatePrevPan put it:
    // prev (1,1) and next (1.5,1) pan by 0.5 and leave prev at (1,1).
    prevPan[0] = nextPan[0] - deltaX;
    prevPan[1] = nextPan[1] - deltaY;
    
    // clear the pixel transform, since we just shifted the panned view
    canvas.clearPixelToInchTransform();
  }
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }
}
