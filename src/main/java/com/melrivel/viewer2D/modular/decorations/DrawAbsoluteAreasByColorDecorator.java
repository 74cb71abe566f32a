/*
 * Fills a fixed set of colored areas onto the canvas when the draw options enable absolute areas.
 * Each color maps to one area, and the areas are filled in the map's insertion order.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.LinkedHashMap;

public class DrawAbsoluteAreasByColorDecorator implements CanvasDecorator {
	
	/**
	 * The caller's map is stored itself, not copied, so entries the caller changes later show up
	 * on the next paint.
	 */
	private final LinkedHashMap<Color,Area> areasToDraw;
	
	public DrawAbsoluteAreasByColorDecorator(LinkedHashMap<Color,Area> areasToDraw) {
		this.areasToDraw = areasToDraw;
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		Graphics2D g2 = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		if (drawOptions.showAbsoluteAreas) {
			Color oldC = g2.getColor();
			AffineTransform oldT = g2.getTransform();
			// In LinkedHashMap order, an area added later paints over any earlier area it
			// overlaps.
			areasToDraw.entrySet().forEach(
					(entry)-> {
						drawArea(g2, entry.getKey(), entry.getValue());
					}
			);
			// The color and transform are restored so that the shared Graphics2D is left as it was
			// found.
			g2.setColor(oldC);
			g2.setTransform(oldT);
		}
	}
	
	private void drawArea(Graphics2D g2, Color color, Area areaToDraw) {
		g2.setColor(color);
		g2.fill(areaToDraw);
	}

}
