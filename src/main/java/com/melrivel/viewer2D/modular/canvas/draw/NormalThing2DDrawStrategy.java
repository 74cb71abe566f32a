/*
 * Default strategy for PathObjects; any other thing is ignored. A path is filled when its type
 * fills it and it is closed, or when its type is always filled, and it may then be outlined. Every
 * other path is stroked using the brush thickness. Color, paint and stroke are restored
 * afterwards, and canDrawThing2D accepts everything.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Path2D;

public class NormalThing2DDrawStrategy extends Thing2DDrawStrategy {
  public NormalThing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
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
      Color oldColor = graphics.getColor();
      graphics.setColor(displayManager.getDisplayColorManager().getColorForThing2D(pathObject));

      Path2D.Double gp = pathObject.getGeneralPath();

      // The isAlwaysFilled branch fills open paths too; filling a Path2D implicitly closes each
      // subpath.
      if ((pathObject.getType().fill(pathObject) && pathObject.isClosed()) || pathObject.getType().isAlwaysFilled()) {
        Paint oldPaint = displayManager.setPaintForThing2D(graphics, pathObject);
        graphics.fill(gp);

        // outlineThing2D sets its own color and stroke and restores the color on exit, which also
        // resets the paint. The saved paint is restored next, after the outline.
        if (pathObject.getType().mayOutline()) {
          outlineThing2D(graphics, pathObject);
        }

        graphics.setPaint(oldPaint);
      } else {
        // The brush thickness and highlight state go to the path type, which installs the stroke
        // and returns the previous one for restoring.
        float thickness = pathObject.getBrush().getLineThicknessDouble().floatValue();
        Stroke oldStroke = pathObject.getType().setStrokeFromPixel(graphics, thickness, getDisplayManager(), pathObject.isHighlight());
        graphics.draw(pathObject.getGeneralPath());
        graphics.setStroke(oldStroke);
      }

      graphics.setColor(oldColor);
    }
  }
}
