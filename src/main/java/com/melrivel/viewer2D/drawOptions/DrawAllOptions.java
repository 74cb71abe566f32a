/*
 * Accepts every thing and snap point on either side, always reports the bottom as shown and
 * ignores setShowingBottom.
 */
package com.melrivel.viewer2D.drawOptions;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Random;

public class DrawAllOptions implements IDrawOptions {

	@Override
	public boolean doDraw(Thing2D t) {return true;}

	@Override
	public boolean doDraw(Thing2D t, Boolean onThisSide) {return true;}

	@Override
	public boolean doDrawOnSnapPt(SnapPoint2D snapPt, boolean onThisSide) {return true;}
	
	@Override
	public Integer createImageCacheHashCode() {
		// Returns a new random value per call, so two calls almost never yield the same cache key.
		return new Random().nextInt();
	}
	
	@Override
	public boolean isShowingBottom() {return true;}
	
	@Override
	public void setShowingBottom(boolean onBottom) {}

}
