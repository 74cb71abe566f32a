/*
 * Holds fixed settings for exporting a flat pattern as outlines: black lines on white, outlines
 * only, a cutout outline on every path and the red/green tag on. The canvas outline, grid and
 * surroundings are off. Size, margin and pan are final and set once by a constructor. Colours,
 * silkscreen output and root centring are overridden with constants, so the inherited setters and
 * the display manager do not change what these getters return.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;

import java.awt.Color;

public class FlatpatternExportDisplayStrategy extends DisplayStrategy {
	private final int width;
	private final int height;

	private final double marginX;
	private final double marginY;

	private final double panX;
	private final double panY;

	public FlatpatternExportDisplayStrategy() {
		super();
		width = 0;
		height = 0;
		panX = 0d;
		panY = 0d;
		marginX = 0d;
		marginY = 0d;
	}

	/**
	 * Pan is zero with this constructor; the six-argument form is needed to offset the drawing.
	 */
	public FlatpatternExportDisplayStrategy(int width, int height, double marginX, double marginY) {
		super();
		this.width = width;
		this.height = height;
		this.marginX = marginX;
		this.marginY = marginY;
		this.panX = 0d;
		this.panY = 0d;
	}

	public FlatpatternExportDisplayStrategy(int width, int height, double marginX, double marginY, double panX, double panY) {
		super();
		this.width = width;
		this.height = height;
		this.marginX = marginX;
		this.marginY = marginY;
		this.panX = panX;
		this.panY = panY;
	}

	@Override
	public boolean drawCanvasOutline() {
		return false;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		// Every path gets a cutout outline here, regardless of its type.
		return true;
	}

	@Override
	public boolean drawOnlyOutlines() {
		return true;
	}

	@Override
	public boolean drawRedGreenTag() {
		return true;
	}

	@Override
	public boolean drawGridAndAxis() {
		return false;
	}

	@Override
	public boolean drawSurroundings() {
		return false;
	}

	@Override
	public Color getBackgroundColor() {
		return Color.white;
	}

	@Override
	public double[] getMargin() {
		// A new array on each call, holding the stored margins in x, y order.
		return new double[]{marginX, marginY};
	}

	@Override
	public Color getMetalColor() {
		return Color.black;
	}

	@Override
	public double getPanX() {
		return panX;
	}

	@Override
	public double getPanY() {
		return panY;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}


	@Override
	public boolean isAbsoluteCanvas() {
		return true;
	}

	@Override
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}

	@Override
	public boolean useMergedFlats() {
		return false;
	}

	@Override
	public boolean isCenterRootInCanvas() {
		return true;
	}

}
