/*
 * Provides settings for a preview: grid, axes, surroundings and the canvas outline are on, flats
 * are not merged, and size and pan are final. Both constructors turn on drawing graphics outside
 * the boundary. Colours are inherited, so a DisplayManager must be set before drawCutoutOutline or
 * a colour getter runs.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;

public class PreviewDisplayStrategy extends DisplayStrategy {
	private final int width;
	private final int height;

	private final double panX;
	private final double panY;

	public PreviewDisplayStrategy(int width, int height, double panX, double panY) {
		super();
		this.width = width;
		this.height = height;
		this.panX = panX;
		this.panY = panY;

		// Sets the inherited flag, which the base class leaves false.
		drawGraphicsOutsideBoundary = true;
	}

	public PreviewDisplayStrategy() {
		super();
		width = 0;
		height = 0;
		panX = 0f;
		panY = 0f;

		drawGraphicsOutsideBoundary = true;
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
	public boolean drawCutoutOutline(PathObject pathObject) {
		// The metal colour is resolved first. A null colour suppresses all cutout outlines;
		// otherwise only CUTOUT paths get one.
		return !(getMetalColor() == null) && pathObject.getType() == PathType.CUTOUT;
	}

	@Override
	public boolean drawOnlyOutlines() {
		return false;
	}

	@Override
	public boolean drawRedGreenTag() {
		return false;
	}


	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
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
		return true;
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
	public boolean isSilkscreenTemplateOutput() {
		// Returns false whatever setSilkscreenTemplateOutput was given.
		return false;
	}
}
