/*
 * Contract for a thing's local bounding rectangles, with or without draw options, plus a
 * surrounding rectangle and bounds given as double arrays.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.List;

public interface ILocalBoundaryCalculator {
	public Rectangle2D.Double getRect();
	
	public Rectangle2D.Double getRect(IDrawOptions drawOptions);

	public Rectangle2D.Double getSurroundingRect();

	/**
	 * Implementers may keep this Bounds2D-based default.
	 */
	public default Rectangle2D.Double getSurroundingRect(ThickFace f) {
		return Bounds2D.getSurroundingRect(f);
	}

	public List<double[]> getBounds();
}
