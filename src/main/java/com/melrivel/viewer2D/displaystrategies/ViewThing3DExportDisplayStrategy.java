/*
 * Describes an outline-only export rendering with merged flats turned off. Every path object gets
 * its cutout outline and the red-green tag is drawn, while the canvas outline, grid and
 * surroundings stay off. Size, margin and pan are fixed at construction and cannot change
 * afterwards.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;

public class ViewThing3DExportDisplayStrategy extends DisplayStrategy {

	private final int width;
	private final int height;
	private final double marginX;
	private final double marginY;
	private final double panX;
	private final double panY;
	
	/**
	 * Leaves size, margins and pan all at zero.
	 */
	public ViewThing3DExportDisplayStrategy() {
		width = 0;
		height = 0;
		panX = 0;
		panY = 0;
		marginX = 0;
		marginY = 0;
	}
	
	/**
	 * Pan stays at zero; the six-argument form is the one that offsets the view.
	 */
	public ViewThing3DExportDisplayStrategy(int width, int height, double marginX, double marginY) {
		this.width = width;
		this.height = height;
		this.marginX = marginX;
		this.marginY = marginY;
		panX = 0;
		panY = 0;
	}
	
	public ViewThing3DExportDisplayStrategy(int width, int height, double marginX, double marginY, double panX, double panY) {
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

	/**
	 * Ignores pathObject, so every cutout is outlined.
	 */
	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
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

	/**
	 * Builds a new two-element array on each call, so a caller that edits it does not alter the
	 * stored margins.
	 */
	@Override
	public double[] getMargin() {
		return new double[]{marginX, marginY};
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
