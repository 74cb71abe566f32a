/*
 * Paints an AWT Area filled light gray with a black outline. It is scaled evenly to fit inside a
 * 10-pixel margin and flipped so that y runs upward.
 */
package com.melrivel.graphtheory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * A panel that draws an area scaled to fit it, to look at the areas a graph works with.
 */
public class MakePanelForDrawingArea extends JPanel {

    private static final int MARGIN = 10;
    private final Area area;

    public MakePanelForDrawingArea(Area area) {
        this.area = area;
        setPreferredSize(new Dimension(400, 400));
        setBackground(Color.white);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle2D bounds = area.getBounds2D();
        // Bounds of zero width or height return early, which also keeps the scale below from
        // dividing by zero.
        if (bounds.isEmpty()) {
            return;
        }
        // The smaller ratio keeps the whole area visible: a 100 by 50 area in a 400 by 400 panel
        // gives min(380/100, 380/50) = 3.8.
        double scale = Math.min((getWidth() - 2.0 * MARGIN) / bounds.getWidth(), (getHeight() - 2.0 * MARGIN) / bounds.getHeight());
        // y up, as in the drawing's own coordinates
        AffineTransform at = new AffineTransform();
        // Points take these steps last-first: the bounds' corner moves to the origin, is scaled
        // with y flipped, then lands at the bottom-left margin corner.
        at.translate(MARGIN, getHeight() - MARGIN);
        at.scale(scale, -scale);
        at.translate(-bounds.getX(), -bounds.getY());
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        java.awt.Shape shape = at.createTransformedShape(area);
        g2.setColor(Color.lightGray);
        g2.fill(shape);
        g2.setColor(Color.black);
        g2.draw(shape);
    }
}
