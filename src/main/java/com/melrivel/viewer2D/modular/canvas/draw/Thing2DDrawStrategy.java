/*
 * Base for the canvas draw strategies. It holds a DisplayManager and a pixel width and declares
 * the per-thing draw and canDraw pair. Subclasses call outlineThing2D from drawThing2D to draw an
 * outline with the manager's outline color. The static drawSelected draws a dashed selection box
 * and anchor for selected things.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public abstract class Thing2DDrawStrategy {
  protected final DisplayManager displayManager;
  /**
   * Read on every outlineThing2D call, so setPixelWidth affects all later outlines from this
   * instance.
   */
  protected double pixelWidth;

  public Thing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
    this.displayManager = displayManager;
    this.pixelWidth = pixelWidth;
  }

  public abstract void drawThing2D(Graphics2D graphics, Thing2D thingToDraw);
  public abstract boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions);

  /**
   * Saves stroke and color, then installs the outline color and the type's outline stroke. That
   * stroke is built from the display resolution and the current pixelWidth. The method draws the
   * path and restores both, so callers see only their own color and stroke afterwards.
   */
  protected void outlineThing2D(Graphics2D graphics, Thing2D thingToDraw) {
    Path2D.Double generalPath = thingToDraw.getGeneralPath();
    Stroke oldStroke = graphics.getStroke();
    Color oldColor = graphics.getColor();
    DisplayResolutionManager resManager = getDisplayManager().getDisplayResolution();
    graphics.setColor(getDisplayManager().getDisplayColorManager().getOutlineColor());
    graphics.setStroke(thingToDraw.getType().createOutlineStroke(resManager, (float)pixelWidth));
    graphics.draw(generalPath);
    graphics.setColor(oldColor);
    graphics.setStroke(oldStroke);
  }


  /**
   * Draws nothing unless the selection manager holds the thing. Otherwise it strokes the thing's
   * local boundary rectangle dashed in the selection color, then fills an anchor square in the
   * anchor color. The stroke is restored, but the anchor color stays set on g.
   */
  public static void drawSelected(Graphics2D g, Thing2D thingToDraw, DisplayManager displayManager, SelectionManager selectionManager) {
    if (selectionManager.hasSelectable(thingToDraw)) {
      Rectangle2D.Double r = thingToDraw.getLocalBoundaryComponent().getRect();
      DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();

      g.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
      // Dash lengths are given in pixels and converted to inches: 20 on, 6 off, 2 on, 6 off.
      float[] dashes = {(float) resolutionManager.fromPixelsToInches(20), (float) resolutionManager.fromPixelsToInches(6),
              (float) resolutionManager.fromPixelsToInches(2), (float) resolutionManager.fromPixelsToInches(6)};

      Stroke oldStroke = g.getStroke();
      // The stroke is 4 pixels wide (converted to inches), with square caps, miter joins, miter
      // limit 10 and the dash pattern starting at phase 0.
      g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
              10.0f, dashes, 0.0f));

      g.draw(r);

      g.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));

      // A half-size of 4 pixels gives an 8-pixel square centered on the origin of g's current
      // transform.
      double anchorRad = resolutionManager.fromPixelsToInches(4.0);
      r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2.0*anchorRad, 2.0*anchorRad);

      g.fill(r);
      g.setStroke(oldStroke);


    }
  }

  public DisplayManager getDisplayManager() {
    return displayManager;
  }

  public double getPixelWidth() {
    return pixelWidth;
  }

  public void setPixelWidth(double pixelWidth) {
    this.pixelWidth = pixelWidth;
  }
}
