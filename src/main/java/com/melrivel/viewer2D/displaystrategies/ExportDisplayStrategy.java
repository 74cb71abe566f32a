/*
 * Provides rendering settings for exporting a canvas: no grid, axes or surroundings, merged flats
 * and an absolute canvas, with size, pan and margin held in mutable fields. Colours bypass the
 * display manager. The background is read on every call from either the silkscreen constant or the
 * global Config, and the metal colour from the canvas face's metal at call time. The red/green tag
 * can be turned on only through the eight-argument constructor.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;

public class ExportDisplayStrategy extends DisplayStrategy {
	/**
	 * Canvas whose face metal gives the metal colour and, in two constructors, the starting width
	 * and height.
	 */
	private final IsDrawable2D canvas;

	private int width;
	private int height;
	private double panX;
	private double panY;
	private double marginX;
	private double marginY;

	private boolean drawRedGreen;

	/**
	 * Sets the inherited flag that switches getBackgroundColor to the silkscreen template colour.
	 */
	public void setSilkcreenTemplateOutput(boolean silkscreenTemplateOutput) {
		this.silkscreenTemplateOutput = silkscreenTemplateOutput;
	}

	public ExportDisplayStrategy() {
		super();

		canvas = null;
		width = 0;
		height = 0;
		panX = 0f;
		panY = 0f;
		marginX = 0d;
		marginY = 0d;
	}

	/**
	 * Width and height are copied once from the canvas, so a later resize of the canvas is
	 * followed only if setWidth and setHeight are called.
	 */
	public ExportDisplayStrategy(IsDrawable2D canvas) {
		super();
		this.canvas = canvas;
		width = canvas.getWidth();
		height = canvas.getHeight();
		panX = 0f;
		panY = 0f;
		marginX = 0d;
		marginY = 0d;
	}

	public ExportDisplayStrategy(IsDrawable2D canvas, double panX, double panY) {
		super();
		this.canvas = canvas;
		width = canvas.getWidth();
		height = canvas.getHeight();
		this.panX = panX;
		this.panY = panY;
		marginX = 0d;
		marginY = 0d;
	}

	/**
	 * The only constructor that sets drawRedGreen; the others leave it at false.
	 */
	public ExportDisplayStrategy(IsDrawable2D drawable2D, int width, int height, double panX, double panY, double marginX, double marginY, boolean drawRedGreen) {
		super();
		this.canvas = drawable2D;
		this.width = width;
		this.height = height;
		this.panX = panX;
		this.panY = panY;
		this.marginX = marginX;
		this.marginY = marginY;
		this.drawRedGreen = drawRedGreen;
	}


	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public Color getBackgroundColor() {
		Color backgroundColor; 
		// Nothing is cached, so a change in Config shows up on the next call. The silkscreen flag
		// takes priority over the configured background.
		if (silkscreenTemplateOutput) {
			backgroundColor = Constants.SilkscreenTemplateCutoutColour;
		}
		else {
			backgroundColor = Config.Instance().getBackgroundColor();
		}

		return backgroundColor;
	}

	@Override
	public Color getMetalColor() {
		Color metalColor;
		// With no face, or a face with no metal, the cutout background colour stands in.
		if (canvas.getFace() == null || canvas.getFace().getMetal() == null) {
			metalColor = Constants.CutoutBackgroundDrawColor;
		}
		else {
			metalColor = canvas.getFace().getMetal().getColor();
		}

		return metalColor;
	}

	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		// Cutout outlines are off for every path here, whatever its type, unlike the canvas and
		// preview strategies.
		return false; 
	}

	@Override
	public boolean drawOnlyOutlines() {
		return false;
	}

	@Override
	public boolean drawRedGreenTag() {
		return drawRedGreen;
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
		return false;
	}

	@Override
	public boolean drawSurroundings() {
		return false;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return true;
	}



	@Override
	public double[] getMargin() {
		// A new array is built on each call, so a caller that writes into it leaves the stored
		// margins unchanged.
		return new double[]{marginX, marginY};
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

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMarginX(double marginX) {
		this.marginX = marginX;
	}

	public void setMarginY(double marginY) {
		this.marginY = marginY;
	}

	/**
	 * @param panX the panX to set
	 */
	public void setPanX(double panX) {
		this.panX = panX;
	}

	/**
	 * @param panY the panY to set
	 */
	public void setPanY(double panY) {
		this.panY = panY;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
