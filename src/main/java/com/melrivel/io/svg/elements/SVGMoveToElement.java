/*
 * A path move-to that records only an end point and never produces a drawable segment.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SVGMoveToElement extends SVGPathSegmentElement {
	
	
	public SVGMoveToElement(double end[]) {
		super(end);
	}
	
	public SVGMoveToElement(double endX, double endY) {
		this(new double[] {endX, endY});
	}

	public SVGMoveToElement(SVGMoveToElement moveTo) {
		super(moveTo);
	}
	
	public SVGMoveToElement copy() {
		return new SVGMoveToElement(this);
	}


	@Override
	public PathSegment convertToPathSegment(Parser p) {
		// SVGPathElement.makeThing2D handles move-tos itself and does not call this for them.
		return null;
	}
}
