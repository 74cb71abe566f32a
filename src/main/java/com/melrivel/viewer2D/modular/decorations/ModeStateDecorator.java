package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeStateChangedListener;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Shows the help text of the current dimension sketch state in the top right of the canvas.
 */
public class ModeStateDecorator implements CanvasDecorator, DimensionSketchModeStateChangedListener {

	/** The help string of the current mode state. */
	private String modeStateStr;

	public ModeStateDecorator () {
		// Starts empty, so nothing is drawn until a state change arrives.
		modeStateStr = "";
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		if (hasValidMode(canvas) && !modeStateStr.isEmpty()) {
			Graphics2D g = drawAction.getGraphics();

			// get the best metrics for writing in this context.
			int width = canvas.getWidth();
			FontMetrics fontMetrics = g.getFontMetrics();

			// place the string in the top right corner.
			Rectangle2D strBounds = fontMetrics.getStringBounds(modeStateStr, g);
			// The right edge of the text lines up with the canvas's right edge; its height puts
			// the baseline one text height below the top.
			int x = width - (int) Math.ceil(strBounds.getWidth());
			int y = (int) Math.ceil(strBounds.getHeight());
			
			// preserve old color, paint in black and reset the color.
			Color oldColor = g.getColor();
			g.setColor(Color.BLACK);
			g.drawString(modeStateStr, x, y);
			g.setColor(oldColor);
		}
	}

	private boolean hasValidMode(Canvas canvas) {
		// The canvas, its sketch manager and its current mode must all be non-null before any text
		// is drawn.
		return null != canvas &&
				null != canvas.getSketchManager() &&
				null != canvas.getSketchManager().getCurrentMode();
	}

	@Override
	public void onStateChanged(DimensionSketchModeState newState) {
		// The new state's help string is used as given; it is read later with isEmpty, so it must
		// not be null.
		modeStateStr = newState.getStateHelpStr();
	}

}
