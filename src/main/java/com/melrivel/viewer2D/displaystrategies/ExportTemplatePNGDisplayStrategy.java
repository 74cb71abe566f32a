/*
 * Provides rendering settings for PNG export of a canvas with the same drawing flags as the PNG
 * export strategy, except that the inherited silkscreen flag chooses the background. With the flag
 * set, the background is the silkscreen template cutout constant; otherwise it is the Config
 * background, read fresh on each call. The metal colour comes from the canvas face's metal. Size
 * starts at zero and is set through setters; pan and margins stay zero.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class ExportTemplatePNGDisplayStrategy extends DisplayStrategy {
	private final Canvas canvas;

	private int width;
	private int height;

	/**
	 * Sets the flag that getBackgroundColor checks on every call, so one object can be switched
	 * between template and plain output between exports.
	 */
	public void setSilkcreenTemplateOutput(boolean silkscreenTemplateOutput) {
		this.silkscreenTemplateOutput = silkscreenTemplateOutput;
	}

	public ExportTemplatePNGDisplayStrategy(Canvas drawable2D) {
		super();
		this.canvas = drawable2D;
		width = 0;
		height = 0;
	}


	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public Color getBackgroundColor() {
		Color backgroundColor; 
		// Example: with the flag false, if Config's background changes between two calls, the two
		// calls return different colours.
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
		return new double[]{0d, 0d};
	}


	/**
	 * @return the panX
	 */
	@Override
	public double getPanX() {
		// No pan state exists; 0 is a float literal widened to double.
		return 0f;
	}

	/**
	 * @return the panY
	 */
	@Override
	public double getPanY() {
		return 0f;
	}

	public void setHeight(int height) {
		this.height = height;
	}


	public void setWidth(int width) {
		this.width = width;
	}
}
