/*
 * Paints a solid background, with an optional outline, behind the drawn item's rectangle on a
 * canvas. The canvas supplies the rectangle and the draw action supplies the Graphics2D. Both
 * colors can be changed through setters between paints, and each paint reads the current values.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.logger.Logger;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class CanvasBackgroundDecorator implements CanvasDecorator {
	private DesignerColor fillColor;
	private DesignerColor outlineColor;

	public CanvasBackgroundDecorator(DesignerColor fillColor, DesignerColor outlineColor) {
		super();
		this.fillColor = fillColor;
		this.outlineColor = outlineColor;
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		// The instanceof test also fails when the canvas returns null, so a missing item is logged
		// as minor instead of being drawn.
		if (canvas.getThing2DToDraw() instanceof Thing2D) {
			drawDecoration(canvas.getCanvasThing2DToDrawRect(), drawAction.getGraphics());
		} else {
			Logger.getInstance().addEntry("minor", "Tried to draw bounds for non-Thing2D");
		}
	}

	protected void drawDecoration(Shape shape, Graphics2D g2) {
		// The previous color is saved and restored at the end so that later drawing on the shared
		// Graphics2D keeps its own color.
		Color oldColor = g2.getColor();
		g2.setColor(ColorSwingInterop.convert(fillColor));
		g2.fill(shape);
		// A null outline color means fill only, with no border stroke.
		if (null != outlineColor) {
			g2.setColor(ColorSwingInterop.convert(outlineColor));
			g2.draw(shape);
		}
		g2.setColor(oldColor);
	}

	public DesignerColor getFillColor() {
		return fillColor;
	}

	public void setFillColor(DesignerColor fillColor) {
		this.fillColor = fillColor;
	}

	public DesignerColor getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(DesignerColor outlineColor) {
		this.outlineColor = outlineColor;
	}

}
