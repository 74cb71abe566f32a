/*
 * Draws the design classification of the editor's root thing as a text watermark in the top-right
 * corner of the canvas. The text color is chosen to contrast with the background, and an empty
 * classification draws nothing.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.DesignerColor;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class DesignClassificationDecorator implements CanvasDecorator {
    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        String watermark = ThingInterrogator.getDesignClassification(canvas.getEditorRootThing().getThingToDraw());
        if (watermark.isEmpty()) return;

        Graphics2D g2d = drawAction.getGraphics();
        // Yellow text is used unless the background is too close to yellow, in which case black is
        // used.
        if (ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(g2d.getBackground()), DesignerColor.YELLOW)) {
            g2d.setColor(Color.YELLOW);
        } else {
            g2d.setColor(Color.BLACK);
        }

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setFont(FontFamilies.getDefaultUIFont());
        FontMetrics fontMetrics = g2d.getFontMetrics();

        Rectangle2D rect = fontMetrics.getStringBounds(watermark, g2d);

        // Right-aligns the text and places its baseline one text-height down. With a canvas 800
        // wide and bounds of 120×16, the text is drawn at (680, 16).
        double x = canvas.getWidth() - rect.getWidth();
        double y = rect.getHeight();

        g2d.getBackground();

        g2d.drawString(watermark, (int) x, (int) y);
    }
}
