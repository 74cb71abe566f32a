package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.paths.Line;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.List;
import java.util.function.Function;

/**
 * The gauge's path is its inner arc and its ticks, placed as CircularGauge.draw places them:
 * each tick moved onto its point of the arc, the whole moved so the arc's center is the origin.
 */
public class CircularGaugeLocalGeneralPathCalculator implements Function<CircularGauge, Path2D.Double> {

	@Override
	public Path2D.Double apply(CircularGauge gauge) {
		Path2D.Double gp = new Path2D.Double();
		gp.append(gauge.createArc().getGeneralPath(), false);

		double spacing = gauge.getTickSpacing();
		List<Line> ticks = gauge.createTicks();
		double tickThicknessInches = gauge.getTickThickness().getVal() / 72.0;
		for (int i = 0; i < ticks.size(); i++) {
			double[] pt = gauge.getTickPositionAt(spacing, i);
			// the end ticks of the gauge sit on the baseline, as drawn
			boolean endTick = (i == 0 && gauge.getStartingAngle() == 0.0)
					|| (i == ticks.size() - 1 && gauge.getAngle() == 180.0 && gauge.getStartingAngle() == 0.0);
			double y = endTick ? tickThicknessInches / 2.0 : pt[1];
			Path2D.Double tickPath = ticks.get(i).getGeneralPath();
			tickPath.transform(AffineTransform.getTranslateInstance(pt[0], y));
			gp.append(tickPath, false);
		}

		double[] center = gauge.createArc().getArcSegment().getCenter();
		gp.transform(AffineTransform.getTranslateInstance(-center[0], -center[1]));
		return gp;
	}
}
