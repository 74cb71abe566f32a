/*
 * Draws a circular target marker centered at the graphics origin, taking its stroke width from the
 * display's draw strategies and a color that contrasts with the metal color. The stroke and color
 * of the graphics are restored at the end, so callers keep their own drawing state.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class Thing2DDrawUtils {
    
    public static void drawPEMTarget(Graphics2D g, DisplayStrategy displayStrategy, boolean onThisSide, double radius)
    {
        Stroke oldStroke = g.getStroke();
        double lineThickness = 2;
        // The loop leaves the width of the last draw strategy; with none, the width stays at 2
        // pixels.
        for (Thing2DDrawStrategy drawStrategy : displayStrategy.getDisplayManager().getThing2DDrawStrategies()) {
            lineThickness = drawStrategy.getPixelWidth();
        }
        
        // The pixel width is converted to inches before it becomes the stroke width.
        g.setStroke(new BasicStroke((float)displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(lineThickness)));
        Color oldC = g.getColor();
        DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
        if (DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.black);
        }
        
        Ellipse2D e = new Ellipse2D.Double(-radius, -radius, 2*radius, 2*radius);
        g.draw(e);
        if (!displayStrategy.drawOnlyOutlines()) 
        {
            // Unless only outlines are drawn, a filled inner circle of one third the radius marks
            // this side; otherwise a cross spans the full diameter.
            if (onThisSide) {
                g.fill(new Ellipse2D.Double(-radius/3, -radius/3, 2*radius/3, 2*radius/3));
            } else {
                GeneralPath gp = new GeneralPath();
                gp.moveTo(-radius, 0);
                gp.lineTo(radius, 0);
                gp.moveTo(0, -radius);
                gp.lineTo(0, radius);
                g.draw(gp);
            }
        }
        g.setColor(oldC);
        g.setStroke(oldStroke);
    }
}
