/*
 * Provides settings for drawing a texture image with every decoration off: no outlines, grid,
 * surroundings or tag, and zero pan and margins. Both colours return the same emptyColor constant.
 * Size is set at construction.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;

import java.awt.Color;

public class GraphicTextureDisplayStrategy extends DisplayStrategy {
	/**
	 * Package-private and not final, so code in this package can change the size after
	 * construction.
	 */
	int height;
	int width;

	/**
	 * Takes height before width, the reverse of the other strategies' constructors, so the
	 * argument order at call sites matters.
	 */
	public GraphicTextureDisplayStrategy(int height, int width) {
		super();
		this.height = height;
		this.width = width;
	}


	@Override
	public boolean useMergedFlats() {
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
		return Constants.emptyColor;
	}

	@Override
	public Color getMetalColor() {
		return Constants.emptyColor;
	}

	@Override
	public boolean drawCanvasOutline() {
		return false;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		return false;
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
	public int getHeight() {
		return height;
	}


	@Override
	public int getWidth() {
		return width;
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
		return 0f;
	}

	/**
	 * @return the panY
	 */
	@Override
	public double getPanY() {
		return 0f;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return true;
	}

	@Override
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}

}
