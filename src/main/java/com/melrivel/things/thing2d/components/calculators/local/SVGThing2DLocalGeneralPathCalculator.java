package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.svg.SVGThing2D_v2;

import java.awt.geom.Path2D;
import java.util.function.Function;

/**
 * Hit testing and area use the local bounding rectangle, not the SVG's own shapes, as in
 * SVGThing2D, so clicking a transparent part of the graphic still selects it.
 */
public class SVGThing2DLocalGeneralPathCalculator implements Function<SVGThing2D_v2, Path2D.Double> {

	@Override
	public Path2D.Double apply(SVGThing2D_v2 svg) {
		// Wrapping the rectangle in a new path lets callers transform the result without touching
		// the component's rectangle.
		return new Path2D.Double(svg.getLocalBoundaryComponent().getRect());
	}
}
