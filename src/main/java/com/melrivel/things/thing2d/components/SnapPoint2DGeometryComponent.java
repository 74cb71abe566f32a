package com.melrivel.things.thing2d.components;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Geometry component for a SnapPoint2D; a snap point has no area, so every area query here yields
 * an empty Area.
 */
public class SnapPoint2DGeometryComponent implements ILocalGeometryComponent2D {
	
	/**
	 * Held through a WeakObserver, so this component does not keep the snap point alive by itself.
	 */
	private final WeakObserver<SnapPoint2D> snapPtRef;


	public SnapPoint2DGeometryComponent(SnapPoint2D snapPt) {
		this.snapPtRef = new WeakObserver<SnapPoint2D>().setObserver(snapPt);
	}

	@Override
	public Area getAreaCopy(IDrawOptions drawOptions) {
		return new Area();
	}

	/**
	 * The area in which intersections matter for Thing. SnapPoints have no area, so this is always empty.
	 */
	@Override
	public Area getAreaCopy() {
		return new Area();
	}
	
	@Override
	public Rectangle2D getAreaBounds() {
		// Bounds of an empty Area, so this is always a zero-size rectangle.
		return getAreaCopy().getBounds2D();
	}

}
