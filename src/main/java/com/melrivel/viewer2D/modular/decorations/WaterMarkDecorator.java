/*
 * Writes a text string in gray Courier near the centre of the canvas, with the font size scaled to
 * the canvas width and height.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Draws watermarking on the canvas.
 * 
 * 
 */
public class WaterMarkDecorator implements CanvasDecorator {

	/**
	 * The text to draw
	 */
	public String text;

	public WaterMarkDecorator(String text) {
		this.text = text;
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		Graphics2D g2d = drawAction.getGraphics();

		g2d.setColor(Color.GRAY);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// The sum is divided as integers before widening to double. For example, width 801 and
		// height 600 give 1401 / 2 = 700, and 700 / 12 = 58.33 floors to a 58-point font.
		double averageSize = (canvas.getWidth() + canvas.getHeight()) / 2;
		int fontSize = (int) Math.floor(averageSize / 12);
		g2d.setFont(FontFamilies.getFont("Courier", Font.PLAIN, fontSize));

		FontMetrics fontMetrics = g2d.getFontMetrics();
		Rectangle2D rect = fontMetrics.getStringBounds(text, g2d);
		// Half the space left beside and above the text. drawString takes the y value as the text
		// baseline, not the top.
		double centerX = (canvas.getWidth() - rect.getWidth()) / 2;
		double centerY = (canvas.getHeight() - rect.getHeight()) / 2;
		g2d.drawString(text, (int) centerX, (int) centerY);
	}

}
