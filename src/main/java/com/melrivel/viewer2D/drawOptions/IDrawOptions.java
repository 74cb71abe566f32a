/*
 * Contract for deciding what a 2D drawing shows: per-thing and per-snap-point filters, an
 * image-cache key and a bottom-side flag.
 */
package com.melrivel.viewer2D.drawOptions;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.Thing2D;

public interface IDrawOptions {

	public boolean doDraw(Thing2D t);
	public boolean doDraw(Thing2D t, Boolean onThisSide);
	public boolean doDrawOnSnapPt(SnapPoint2D snapPt, boolean onThisSide);
	public Integer createImageCacheHashCode();
	public boolean isShowingBottom();
	public void setShowingBottom(boolean onBottom);
}
