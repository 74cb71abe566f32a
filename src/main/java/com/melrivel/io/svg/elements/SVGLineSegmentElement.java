/*
 * A straight path segment that converts its end point into a LineSegment for a CompositePath.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

public class SVGLineSegmentElement extends SVGPathSegmentElement {

	public SVGLineSegmentElement(double[] end) {
		super(end);
	}
	
	public SVGLineSegmentElement(double endX, double endY) {
		this(new double[] {endX, endY});
	}

	public SVGLineSegmentElement(SVGLineSegmentElement lineSegment) {
		super(lineSegment);
	}
	
	@Override
	public SVGLineSegmentElement copy() {
		return new SVGLineSegmentElement(this);
	}

	
	@Override
	public LineSegment convertToPathSegment(Parser p) {
		LineSegment newSegment = null;
		// An end within 1e-12 of the zero vector yields null, which SVGPathElement.makeThing2D
		// skips, so zero-length steps add no segment.
		if (!VecMath.isZeroVector(end, 1e-12))
			newSegment = new LineSegment(end[0], end[1], p);
		return newSegment;
	}
}
