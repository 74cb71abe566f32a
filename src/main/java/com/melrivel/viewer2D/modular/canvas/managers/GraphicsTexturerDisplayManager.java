/*
 * Display manager that sets the Graphics2D paint for a Thing2D by its path type. Masking types get
 * a color that contrasts with the canvas background; all other types paint with the graphics'
 * current color.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.MaskingType;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

public class GraphicsTexturerDisplayManager extends DisplayManager {


    public GraphicsTexturerDisplayManager() {
        super();
    }

    public GraphicsTexturerDisplayManager(GraphicsTexturerDisplayManager other) {
        super(other);
    }

    @Override
    public DisplayManager copy() {
        return new GraphicsTexturerDisplayManager(this);
    }


    @Override
    public Paint setPaintForThing2D(Graphics2D g, Thing2D thing2D) {
        PathType pathType = thing2D.getType();
        if (pathType == null) {
            Logger.getInstance().addEntry("minor", "tried to get paint of non-typed thing2D");
            // things without a path type are painted magenta
            return Color.magenta;
        }
        Paint oldPaint = g.getPaint();
        if (pathType instanceof MaskingType) {
            Color c;
            // A mask in the natural metal color would vanish on a background of that color, so
            // half-transparent green is used (alpha 128 of 255).
            if(g.getBackground().equals(MelrivelPowderColor.naturalMetalColor)){
                c = new Color(0, 255, 0, 128);
            }else{
                c = MelrivelPowderColor.naturalMetalColor;
            }

            g.setPaint(c);
        } else {
            g.setPaint(g.getColor());
        }
        return oldPaint;
    }
}
