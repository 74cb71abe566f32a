package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Bitmap;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.function.Function;

/**
 * The bitmap's path is its picture rectangle, from the local origin to (width, height), the same
 * layout as Bitmap.createBounds and draw.
 */
public class BitmapLocalGeneralPathCalculator implements Function<Bitmap, Path2D.Double> {

	@Override
	public Path2D.Double apply(Bitmap bitmap) {
		// Width and height are read from their Values on every call, so the path always follows
		// the bitmap's current size.
		double w = bitmap.getWidth().getVal();
		double h = bitmap.getHeight().getVal();
		return new Path2D.Double(new Rectangle2D.Double(0, 0, w, h));
	}
}
