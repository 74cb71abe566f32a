/*
 * Fills a shape with one solid colour through a SRC composite, then restores the graphics colour
 * and composite. The base decorate passes the local boundary rectangle of the canvas's Thing2D,
 * while subclasses call drawDecoration with shapes of their own.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws a background for a thing2D. Uses the bounds of the 
 * thing2D to draw the shape.
 * 
 *
 */
public class RootThing2DBackgroundDecorator implements CanvasDecorator {

	/**
	 * Protected so subclasses can replace it. It is read at each fill, so a change shows on the
	 * next draw.
	 */
	protected Color fillColor;

	public RootThing2DBackgroundDecorator(Color fillColor) {
		this.fillColor = fillColor;
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		// The instanceof test is also false for null, so a canvas with nothing to draw logs a
		// minor entry instead of failing.
		if (canvas.getThing2DToDraw() instanceof Thing2D) {
			Thing2D cutout = canvas.getThing2DToDraw();
			drawDecoration(cutout.getLocalBoundaryComponent().getRect(), drawAction.getGraphics());
		} else {
			Logger.getInstance().addEntry("minor", "Tried to draw bounds for non-Thing2D");
		}
	}
	
	protected void drawDecoration(final Shape shape, final Graphics2D g2) {
		// get the old colors
		Color oldColor = g2.getColor();
		Composite oldComp = g2.getComposite();

		// ready alpha level, fully opaque
		float alpha = 1.0f;
		// SRC with alpha 1.0 writes the fill colour over whatever was under the shape instead of
		// blending with it.
		int rule = AlphaComposite.SRC;
		Composite comp = AlphaComposite.getInstance(rule, alpha);

		g2.setComposite(comp);
		g2.setColor(fillColor);
		g2.fill(shape);
		
		// reset the old colors.
		g2.setColor(oldColor);
		g2.setComposite(oldComp);
	}
	
	

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	
}
