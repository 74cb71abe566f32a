/*
 * Accepts every thing, but draws only PathObjects. A path whose type is an OutlineType is painted
 * white inside, then outlined through the inherited outline helper. Any other path is stroked with
 * its brush thickness after its winding rule is set to even-odd. The graphics color and stroke are
 * restored once each path is drawn.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.OutlineType;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

public class ViewThing2DDrawStrategy extends OutlineThing2DDrawStrategy {
  public ViewThing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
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
      // This color matters only in the stroke branch; the OutlineType branch overwrites it with
      // white.
      graphics.setColor(getDisplayManager().getDisplayColorManager().getColorForThing2D(pathObject));

      if (pathObject.getType() instanceof OutlineType) {
        graphics.setColor(Color.WHITE);
        graphics.fill(pathObject.getGeneralPath());
        // outlineThing2D replaces this black with the outline color and restores black on exit.
        // The original color is put back at the end of the method.
        graphics.setColor(Color.BLACK);
        outlineThing2D(graphics, pathObject);
      } else {
        float thickness = pathObject.getBrush().getLineThicknessDouble().floatValue();
        // The path type installs a stroke from the brush thickness and highlight state and returns
        // the old stroke, restored after drawing.
        Stroke oldStroke = pathObject.getType().setStrokeFromPixel(graphics, thickness, getDisplayManager(), pathObject.isHighlight());

        Path2D.Double gp = pathObject.getGeneralPath();
        gp.setWindingRule(Path2D.WIND_EVEN_ODD);
        graphics.draw(gp);
        graphics.setStroke(oldStroke);
      }

      graphics.setColor(oldColor);
    }
  }
}
