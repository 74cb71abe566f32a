/*
 * Supplies the drawing settings for the interactive canvas view. Grid, axes, surroundings and the
 * canvas outline are on, while merged flats and the red/green tag are off, with zero margins and a
 * scale of 1. Width and height can change through setters, but the pan is fixed when the object is
 * built. Colours come from the base class, so when none were passed in, a DisplayManager must be
 * set before they are read.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.Color;

public class CanvasDisplayStrategy extends DisplayStrategy {
	private int width;
	private int height;
	private final double panX;
	private final double panY;

	public CanvasDisplayStrategy() {
		super();
		width = 0;
		height = 0;
		panX = 0f;
		panY = 0f;
	}

	public CanvasDisplayStrategy(int width, int height, double panX, double panY, Color backgroundColor, Color metalColor) {
		super(backgroundColor, metalColor);
		this.width = width;
		this.height = height;
		this.panX = panX;
		this.panY = panY;
		// Only this constructor turns on centring of the root; the no-arg one leaves the inherited
		// flag at false.
		centerRootInCanvas = true;
	}

	@Override
	public boolean useMergedFlats() {
		return false;
	}

	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawOnlyOutlines() {
		return false;
	}

	@Override
	public boolean drawRedGreenTag() {
		return false;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		// getMetalColor may fetch the colour from the display manager on first use. If that still
		// yields null, no cutout outlines are drawn; otherwise only paths of type CUTOUT get one.
		return !(getMetalColor() == null) && pathObject.getType() == PathType.CUTOUT;
	}

	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public boolean drawGridAndAxis() {
		return true;
	}

	@Override
	public boolean drawSurroundings() {
		return true;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return false;
	}


	@Override
	public double[] getMargin() {
		return new double[]{0d, 0d};
	}


	/**
	 * @return the panX
	 */
	@Override
	public double getPanX() {
		return panX;
	}

	/**
	 * @return the panY
	 */
	@Override
	public double getPanY() {
		return panY;
	}

	@Override
	public double getDrawingPercentage() {
		return 1;
	}

	@Override
	public boolean useOneTimeSVGImageCapture() {
		return false;
	}
}
