/*
 * Draws only the outline of a thing, using the base class's outline color and stroke.
 * canDrawThing2D rejects six listed path types and accepts every other type.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;

public class OutlineThing2DDrawStrategy extends Thing2DDrawStrategy {
  public OutlineThing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
    super(displayManager, pixelWidth);
    this.pixelWidth = pixelWidth;
  }

  @Override
  public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
    // The types are compared by reference against the PathType constants; any type not among the
    // six is accepted.
    PathType type = thingToDraw.getType();
    return type != PathType.DRAW_OBJ && type != PathType.GRAPHIC && type != PathType.MANUAL_PROCESS_GRAPHIC
            && type != PathType.SELECTION_RECT && type != PathType.EXCLUSION && type != PathType.CONSTRUCT;
  }

  @Override
  public void drawThing2D(Graphics2D graphics, Thing2D thingToDraw) {
    // Unlike the fill and normal strategies, this outlines any Thing2D, not only PathObjects.
    outlineThing2D(graphics, thingToDraw);
  }
}
