package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.callout.FreeCallout;

import java.awt.geom.Path2D;
import java.util.List;
import java.util.function.Function;

/**
 * The callout's path is the padded box around its text (FreeCallout.createBounds); a callout
 * without text has an empty path.
 */
public class FreeCalloutLocalGeneralPathCalculator implements Function<FreeCallout, Path2D.Double> {

	@Override
	public Path2D.Double apply(FreeCallout callout) {
		Path2D.Double gp = new Path2D.Double();
		List<double[]> bounds = callout.createBounds();
		for (double[] pt : bounds) {
			// getCurrentPoint is null until the first moveTo, so the first bound point starts the
			// path and each later one adds a line.
			if (gp.getCurrentPoint() == null) {
				gp.moveTo(pt[0], pt[1]);
			} else {
				gp.lineTo(pt[0], pt[1]);
			}
		}
		if (!bounds.isEmpty()) {
			gp.closePath();
		}
		return gp;
	}
}
