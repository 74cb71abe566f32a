/*
 * Fills the profile of a flatpattern with the inherited fill colour, but only when the canvas is a
 * flatpattern canvas; any other canvas gets nothing drawn.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws the background of a flatpattern's profile.
 * 
 */
public class FlatpatternBackgroundDecorator extends RootThing2DBackgroundDecorator {


	public FlatpatternBackgroundDecorator(Color fillColor) {
		super(fillColor);
	}


	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		if (canvas instanceof WIFlatpatternCanvas) {
			WIFlatpatternCanvas flatpatternCanvas = (WIFlatpatternCanvas) canvas;
			Graphics2D g2 = drawAction.getGraphics();
			// Moves the graphics into the coordinates of the thing being drawn. The previous
			// transform is returned and put back after the fill, so later decorators see it
			// unchanged.
			AffineTransform oldT = flatpatternCanvas.transformContextToThingToDraw(g2);
			drawDecoration(flatpatternCanvas.getProfile().getGeneralPath(), g2);
			g2.setTransform(oldT);
		}
	}

}
