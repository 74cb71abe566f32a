/*
 * Defines what a renderer asks to decide what to draw and how: size, pan, margin, colours, and
 * flags for outlines, grid and surroundings, with one subclass per kind of output. Background and
 * metal colours are cached. A constructor may supply them; otherwise the first getter call reads
 * them from the DisplayManager's colour manager and keeps the result. Subclasses that override
 * both colour getters do not need a manager at all.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.geom.Area;

public abstract class DisplayStrategy {
	public enum DRAW_SIDE {TOP, BOTTOM, BOTH, NEITHER}

	/**
	 * Source of fallback colours, null until setDisplayManager is called. It must be set before a
	 * colour getter runs with no cached colour, because the getters call through it.
	 */
	private DisplayManager displayManager;

	private Color backgroundColor;
	private Color metalColor;

	protected boolean useMetalColor;
	/**
	 * Both constructors here leave this at Java's default of false; subclasses set it or override
	 * the getter.
	 */
	protected boolean centerRootInCanvas;
	protected boolean silkscreenTemplateOutput;
	protected boolean drawGraphicsOutsideBoundary;
	protected Area rootProfileArea;

	public DisplayStrategy() {
		displayManager = null;

		backgroundColor = null;
		metalColor = null;

		useMetalColor = true;
		silkscreenTemplateOutput = false;
	}

	public DisplayStrategy(Color backgroundColor, Color metalColor) {
		this.backgroundColor = backgroundColor;
		this.metalColor = metalColor;
		this.useMetalColor = true;
		displayManager = null;

		silkscreenTemplateOutput = false;
	}

	/**
	 * @return the backgroundColor
	 */
	public Color getBackgroundColor() {
		// Lazy fill: the first call with no colour copies the manager's value into the field.
		// Later changes in the manager are not seen by this getter.
		if (backgroundColor == null) {
			backgroundColor = displayManager.getDisplayColorManager().getBackgroundColor();
		}

		return backgroundColor;
	}


	/**
	 * @return the metalColor
	 */
	public Color getMetalColor() {
		if (metalColor == null) {
			metalColor = displayManager.getDisplayColorManager().getMetalColor();
		}

		return metalColor;
	}

	public abstract boolean drawCanvasOutline();
	public abstract boolean drawOnlyOutlines();
	public abstract boolean drawRedGreenTag();
	public abstract boolean drawCutoutOutline(PathObject pathObject);

	/**
	 * @return the width
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	public abstract boolean isAbsoluteCanvas();

	public abstract boolean drawSurroundings();

	public abstract boolean drawGridAndAxis();

	public abstract double[] getMargin();

	/**
	 * @return the panX
	 */
	public abstract double getPanX();

	/**
	 * @return the panY
	 */
	public abstract double getPanY();

	public boolean isSilkscreenTemplateOutput() {
		return silkscreenTemplateOutput;
	}

	public void setSilkscreenTemplateOutput(boolean silkscreenTemplateOutput) {
		this.silkscreenTemplateOutput = silkscreenTemplateOutput;
	}

	public abstract boolean useMergedFlats();

	public boolean isUseMetalColor() {
		return useMetalColor;
	}

	public void setUseMetalColor(boolean useMetalColor) {
		this.useMetalColor = useMetalColor;
		// Clearing the cached metal colour makes the next getMetalColor read it from the display
		// manager again. Setting the flag back to true does not restore the old colour.
		if (!useMetalColor) {
			this.metalColor = null;
		}
	}

	public DisplayManager getDisplayManager() {
		return displayManager;
	}

	public void setDisplayManager(DisplayManager displayManager) {
		this.displayManager = displayManager;
	}

	public boolean isCenterRootInCanvas() {
		return centerRootInCanvas;
	}

	public void setCenterRootInCanvas(boolean centerFaceInCanvas) {
		this.centerRootInCanvas = centerFaceInCanvas;
	}

	/**
	 * Scale of the drawing, which is 1 unless a subclass overrides it.
	 */
	public double getDrawingPercentage() {
		return 1f;
	}

	/**
	 * On by default; subclasses that return false here turn off SVG image capture.
	 */
	public boolean useOneTimeSVGImageCapture() {
		return true;
	}
}
