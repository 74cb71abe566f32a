/*
 * Runnable that asks an SVGThing2D for its maximum capture image at the scales last given to
 * setScales, with creatingImage true while that call runs.
 */
package com.melrivel.things.thing2d.svg;

public class SVGCaptureTask implements Runnable {
	
	private final SVGThing2D svgThing2D;
	private boolean creatingImage;
	/**
	 * Both scales stay 0.0 until setScales is called.
	 */
	private double scaleX;
	private double scaleY;
	
	public SVGCaptureTask(SVGThing2D svgThing2D) {
		this.svgThing2D = svgThing2D;
	}
	
	@Override
	public void run() {
		creatingImage = true;
		svgThing2D.getMaxCaptureImage(scaleX,scaleY);
		creatingImage = false;
	}
	
	public boolean isCreatingImage() {
		return creatingImage;
	}
	
	public void setScales(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
}
