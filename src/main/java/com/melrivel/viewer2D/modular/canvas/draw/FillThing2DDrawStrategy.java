/*
 * Fill-only strategy: a PathObject whose type allows filling and whose path is closed is filled
 * with the display manager's paint. Nothing is stroked or outlined, and things that are not
 * PathObjects are skipped. canDrawThing2D accepts every thing.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

public class FillThing2DDrawStrategy extends Thing2DDrawStrategy {
  public FillThing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
    super(displayManager, pixelWidth);
  }

  @Override
  public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
    return true;
  }

  @Override
  public void drawThing2D(Graphics2D graphics, Thing2D thingToDraw) {
    if (thingToDraw instanceof PathObject) {
      PathObject pathObject = (PathObject)thingToDraw;
      // Color and paint are saved and restored, so the Graphics2D state the caller set survives
      // each thing.
      Color oldColor = graphics.getColor();
      graphics.setColor(getDisplayManager().getDisplayColorManager().getColorForThing2D(pathObject));

      // Both conditions must hold. For an open path, or a type that refuses filling, the color is
      // set and restored and nothing is drawn.
      if (pathObject.getType().fill(pathObject) && pathObject.isClosed()) {
        // setPaintForThing2D returns the previous paint, which is put back right after the fill.
        Paint oldPaint = displayManager.setPaintForThing2D(graphics, pathObject);
        graphics.fill(pathObject.getGeneralPath());
        graphics.setPaint(oldPaint);
      }

      graphics.setColor(oldColor);
    }
  }
}
