/*
 * Provides settings for printing a canvas: white background, the face's colour as metal, grid and
 * axes on, surroundings off and fixed margins of 5. Width and height follow the canvas on each
 * call, with Constants.ScreenResolution added. The pan is also recomputed on each call, from the
 * distance between the face's minimum view coordinates and the grid's.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class PrintDisplayStrategy extends DisplayStrategy {
	private final Canvas canvas;

	public PrintDisplayStrategy(Canvas canvas) {
		// The face is read only once here, so later changes to the face colour are not seen; with
		// no face, both colours are white. Because the colours are passed in, the base getters
		// return them rather than asking a display manager, as long as they are not null.
		super(Color.white, canvas.getFace() == null ? Color.white : canvas.getFace().getColorComponent().getColor());

		this.canvas = canvas;
	}



	@Override
	public boolean useMergedFlats() {
		return true;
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
		// The cast comes after the addition, so any fraction in the sum is truncated.
		return (int)(canvas.getWidth() + Constants.ScreenResolution);
	}


	@Override
	public int getHeight() {
		return (int)(canvas.getHeight() + Constants.ScreenResolution);
	}


	@Override
	public boolean drawGridAndAxis() {
		return true;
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
		// Float literals widened to double; the margins do not depend on the canvas.
		return new double[]{5f, 5f};
	}


	/**
	 * @return the panX: horizontal offset of the face from the grid, converted at 72 pixels per inch
	 */
	@Override
	public double getPanX() {
		double faceViewX;
		double panX = 0f;
		// With no grid, no face or no face transform, the offset stays 0.
		if (canvas != null && canvas.getGridManager().getGrid() != null) {
			ThickFace f = canvas.getFace();
			if (f != null && (f.getFaceTrans() != null)) {
				faceViewX = f.getViewMinX();
				double gridViewX = canvas.getGridManager().getGrid().getGridViewMinX();
				panX = faceViewX - gridViewX;
			}
		}

		// Math.abs drops the direction. A face 1.5 to the left of the grid minimum and one 1.5 to
		// the right of it give the same pan.
		return ScalarMath.inchesToPixels(Math.abs(panX), 72);
	}

	/**
	 * @return the panY: vertical offset of the face from the grid, converted at 72 pixels per inch
	 */
	@Override
	public double getPanY() {
		double faceViewY;
		double panY = 0f;
		if (canvas != null && canvas.getGridManager().getGrid() != null) {
			ThickFace f = canvas.getFace();
			if (f != null && (f.getFaceTrans() != null)) {
				faceViewY = f.getViewMinY();
				double gridViewY = canvas.getGridManager().getGrid().getGridViewMinY();
				panY = faceViewY - gridViewY;
			}
		}

		return ScalarMath.inchesToPixels(Math.abs(panY), 72);
	}

	@Override
	public boolean isSilkscreenTemplateOutput() {
		// Returns false whatever the inherited setter was given.
		return false;
	}




}
