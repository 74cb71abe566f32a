/*
 * When the draw options request it, fills every absolute area collected from the canvas thing in
 * magenta, so the areas show over the drawing.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.visitors.AbsoluteAreaCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class DrawAbsoluteAreasDecorator implements CanvasDecorator {
    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        Graphics2D g2 = drawAction.getGraphics();

        LayerDrawOptions drawOptions = drawAction.getDrawOptions();

        if (drawOptions.showAbsoluteAreas) {
            Color oldC = g2.getColor();
            // With transparency on, 0.5 alpha lets the geometry underneath show through.
            Color c = Config.Instance().isUseTransparency() ? new Color(1f, 0f, 1f, 0.5f) : new Color(1f, 0f, 1f);
            g2.setColor(c);
            AffineTransform oldT = g2.getTransform();

            // The areas are gathered fresh on each draw and filled under the current transform.
            java.util.Set<Area> areas = AbsoluteAreaCollector.getAreasInThing2D(canvas.getThing2DToDraw(), false);
            for (Area area : areas) {
                g2.fill(area);
            }

            // Only the color needs restoring, because fill leaves the stroke untouched.
            g2.setColor(oldC);
            g2.setTransform(oldT);
        }
    }
}
