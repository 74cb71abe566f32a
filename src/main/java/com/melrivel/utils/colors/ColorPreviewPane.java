package com.melrivel.utils.colors;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A colour chooser's preview: a swatch of the chosen colour, which the chooser hands in as the
 * foreground.
 */
public class ColorPreviewPane extends JPanel {

    public ColorPreviewPane() {
        setPreferredSize(new Dimension(200, 40));
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The opaque JPanel clears its background first, so the previous swatch does not linger.
        super.paintComponent(g);
        g.setColor(getForeground());
        // The 4-pixel inset on each side keeps the bevel border visible around the swatch.
        g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
    }
}
