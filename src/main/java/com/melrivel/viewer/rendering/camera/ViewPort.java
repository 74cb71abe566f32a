package com.melrivel.viewer.rendering.camera;

import java.util.OptionalDouble;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**This class is intended to contain information about the Camera's
 * viewPort or drawing Canvas to which things are projected.
 */
public class ViewPort implements HasAdjustableAspectRatio {
	/** Size of the painting area, without offsets. **/
	private int viewPortWidth;
	private int viewPortHeight;
		
	/** Offsets that center the painting area in the canvas. **/
	private int viewPortXOffset; 
	private int viewPortYOffset;
	
	/** Aspect ratio the painting area is fitted to, if set. **/
	private OptionalDouble adjustableAspectRatio;
	
	public ViewPort() {
		adjustableAspectRatio = OptionalDouble.empty();
		viewPortXOffset = 0;
		viewPortYOffset = 0;
		viewPortWidth = 1000;
		viewPortHeight = 800;
	}
	
	public ViewPort(ViewPort other) {
		this.viewPortWidth = other.viewPortWidth;
		this.viewPortHeight = other.viewPortHeight;
		this.viewPortXOffset = other.viewPortXOffset;
		this.viewPortYOffset = other.viewPortYOffset;
		this.adjustableAspectRatio = other.adjustableAspectRatio;
	}
	
	public ViewPort copy() {
		return new ViewPort(this);
	}

	public void initViewPortDimensions(int canvasWidth, int canvasHeight) {
		//Set viewPort dimensions
		if(getAdjustableAspectRatio().isPresent()) {
			double aspectRatio = getAdjustableAspectRatio().getAsDouble();
			// An aspect ratio of zero falls back to 1 to avoid a zero width and division by zero.
			if(adjustableAspectRatio.getAsDouble() == 0) {
				aspectRatio = 1; //set to default
			}
			
			// The shorter canvas side is kept. For example, a 1200x800 canvas with ratio 2.0 gives
			// 1600x800; that is wider than the canvas, so the canvas width is kept instead (1200x600).
			if(canvasHeight < canvasWidth) {
				viewPortHeight = canvasHeight;
				viewPortWidth = (int) (canvasHeight * aspectRatio);
			} else {
				viewPortWidth = canvasWidth;
				viewPortHeight = (int)(canvasWidth / aspectRatio);
			}

			if(canvasWidth < viewPortWidth) {
				viewPortWidth = canvasWidth;
				viewPortHeight = (int)(canvasWidth / aspectRatio);
			} else if(canvasHeight < viewPortHeight) {
				viewPortHeight = canvasHeight;
				viewPortWidth = (int) (canvasHeight * aspectRatio);
			}
		} else {
			setDefaultCanvasSize(canvasWidth, canvasHeight);
		}
		
		// Centers the painting area, e.g. 1000 width in 1200 canvas gives offset 100. Integer
		// division drops an odd pixel, so the total width may be one less than the canvas width.
		viewPortXOffset = (canvasWidth - viewPortWidth)/2;
		viewPortYOffset = (canvasHeight - viewPortHeight)/2;
	}

	private void setDefaultCanvasSize(int canvasWidth, int canvasHeight) {
		viewPortWidth = canvasWidth;
		viewPortHeight = canvasHeight;
		// This only changes the local parameter, so the stored height may still be zero or
		// negative.
		if(canvasHeight <= 0) {
			canvasHeight = 1;
		}
	}
	
	@Override
	public OptionalDouble getAdjustableAspectRatio() {
		return adjustableAspectRatio;
	}

	@Override
	public void setAdjustableAspectRatio(double adjustableAspectRatio) {
		this.adjustableAspectRatio = OptionalDouble.of(adjustableAspectRatio);
	}
	
	public int getViewPortWidth() {
		return viewPortWidth;
	}

	public int getViewPortHeight() {
		return viewPortHeight;
	}
	
	public int getViewPortXOffset() {
		return viewPortXOffset;
	}

	public int getViewPortYOffset() {
		return viewPortYOffset;
	}

	public void setViewPortWidth(int viewPortWidth) {
		this.viewPortWidth = viewPortWidth;
	}

	public void setViewPortHeight(int viewPortHeight) {
		this.viewPortHeight = viewPortHeight;
	}

	public void setViewPortXOffset(int viewPortXOffset) {
		this.viewPortXOffset = viewPortXOffset;
	}

	public void setViewPortYOffset(int viewPortYOffset) {
		this.viewPortYOffset = viewPortYOffset;
	}

	public void setAdjustableAspectRatio(OptionalDouble adjustableAspectRatio) {
		this.adjustableAspectRatio = adjustableAspectRatio;
	}
	
	public double getAspectRatio() {
		// always the ratio of width-to-height
		if (viewPortHeight == 0) {return 1;} // avoid divide by 0 errors  
		return (double)viewPortWidth / (double)viewPortHeight;
	}
	
	public float getAspectRatioF() {
		return (float) getAspectRatio();
	}

	/**
	 *
	 * @return diagonal of the painting area (without offsets) 
	 */
	public double getCanvasDiameter() {
		// Int products can overflow for sides above about 46340 pixels.
		return Math.sqrt((viewPortWidth*viewPortWidth) + (viewPortHeight*viewPortHeight));
	}
	
	public int getTotalWidth() {
		return viewPortWidth + viewPortXOffset*2;
	}
	
	public int getTotalHeight() {
		return viewPortHeight + viewPortYOffset*2;
	}
	
	@Override
	public String toString() {
		return "ViewPort{" + "viewPortWidth=" + viewPortWidth + ", viewPortHeight=" + viewPortHeight + ", viewPortXOffset=" + viewPortXOffset + ", viewPortYOffset=" + viewPortYOffset + ", aspectRatio="+getAspectRatio()+ '}';
	}

	public Integer createImageCacheHashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(viewPortWidth);
		hashCodeBuilder.append(viewPortHeight);
		hashCodeBuilder.append(viewPortXOffset);
		hashCodeBuilder.append(viewPortYOffset);
		
		return hashCodeBuilder.toHashCode();
	}
}
