/*
 * Configures an export of a face's graphics onto a white background, with canvas outlines, cutout
 * outlines, the red-green tag and merged flats all on. The metal fill depends on two flags:
 * useMetalColor, set once by the constructor, and drawOnlyOutlines, which starts false and can be
 * flipped through its setter between renders. Size, margin and pan all report zero, and the canvas
 * is not treated as absolute.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class WIFaceExportDisplayStrategy extends DisplayStrategy {

	private Canvas canvas;
	private boolean drawOnlyOutlines;
	
	public WIFaceExportDisplayStrategy(Canvas canvas, boolean useMetalColor) {
		this.canvas = canvas;
		this.useMetalColor = useMetalColor;
	}
	
	@Override
	public Color getMetalColor() {
		if(useMetalColor) {
			ThickFace face = this.canvas.getFace();
			if(face != null && face.getMetal() != null)
				return face.getMetal().getColor();
			else
				return Constants.CutoutBackgroundDrawColor;
		}
		else {
			// Without the metal colour, outline mode fills with black, while normal mode fills
			// with white, the same colour getBackgroundColor returns.
			return drawOnlyOutlines?Color.BLACK:Color.WHITE;
		}
	}

	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		return true;
	}

	@Override
	public boolean drawOnlyOutlines() {
		return drawOnlyOutlines;
	}
	
	public void setDrawOnlyOutlines(boolean drawOnlyOutlines) {
		this.drawOnlyOutlines = drawOnlyOutlines;
	}

	@Override
	public boolean drawRedGreenTag() {
		return true;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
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
		return false;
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
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}
	
	@Override
	public boolean isCenterRootInCanvas() {
		return true;
	}


}
