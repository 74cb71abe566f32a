/*
 * Paints a fixed 18-by-18 Swing icon as a square of a DesignerColor, converted to an AWT color,
 * with a black outline. The color can be replaced after construction.
 */
package com.melrivel.utils.colors;

import com.melrivel.things.DesignerColor;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
    private static int iconHeight = 18;
    private static int iconWidth = 18;
    private DesignerColor color;

    public ColorIcon(DesignerColor color){
        this.color = color;
    }

    public DesignerColor getColor() {
        return color;
    }

    public void setColor(DesignerColor color) {
        this.color = color;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(ColorSwingInterop.convert(color));
        g.fillRect(x,y,iconWidth, iconHeight);
        // The outline is drawn after the fill, so it sits on top of the square's edge.
        g.setColor(Color.black);
        // drawRect covers width+1 by height+1 pixels, so the outline reaches one pixel past the
        // reported 18x18 size on the right and bottom.
        g.drawRect(x,y,iconWidth,iconHeight);
    }
}
