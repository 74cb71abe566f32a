/*
 * Supplies display settings for a silkscreen setups rendering that draws merged flats and nothing
 * else: no grid, surroundings, outlines or red-green tag, zero margin and pan, and
 * Constants.emptyColor for both background and metal. The only state is the canvas, whose size is
 * read on every call, so a canvas resized after construction is reported at its new size. Unlike
 * the colour-to-draw silkscreen strategy, it does not centre the root in the canvas.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class SilkscreenSetupsDisplayStrategy extends DisplayStrategy {
	
	private final Canvas canvas;
	
	public SilkscreenSetupsDisplayStrategy(Canvas canvas) {
		this.canvas = canvas;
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
		return canvas.getHeight();
	}

	@Override
	public int getWidth() {
		return canvas.getWidth();
	}

	@Override
	public double[] getMargin() {
		return new double[]{0,0};
	}

	@Override
	public double getPanX() {
		return 0;
	}

	@Override
	public double getPanY() {
		return 0;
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
	public boolean isCenterRootInCanvas() {
		return false;
	}

}
