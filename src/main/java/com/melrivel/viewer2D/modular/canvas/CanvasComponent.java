/*
 * A null-layout, focusable panel that hands its painting to the canvas. Each paint lets the
 * superclass clear the background, then gives doDraw an antialiased copy of the graphics.
 */
package com.melrivel.viewer2D.modular.canvas;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * The Swing component a canvas paints on: each paint hands the graphics to the canvas's draw.
 */
public class CanvasComponent extends JPanel {

    private final Canvas canvas;

    public CanvasComponent(Canvas canvas) {
        super(null);
        this.canvas = canvas;
        setFocusable(true);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawing on a copy stops the antialiasing hint and anything doDraw sets from leaking into
        // later painting with the shared graphics. The finally block disposes the copy even if
        // doDraw throws.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            canvas.doDraw(g2);
        } finally {
            g2.dispose();
        }
    }
}
