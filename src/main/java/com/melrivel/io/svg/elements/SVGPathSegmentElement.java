package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Arrays;

/**
 * Base class for path commands; end holds a two-value offset.
 */
public abstract class SVGPathSegmentElement {

	//attributes
	protected double[] end;
	
	public double[] getEnd() {
		return this.end;
	}
	public void setEnd(double[] end) {
		this.end = end;
	}
	
	//construction
	public SVGPathSegmentElement(double[] end) {
		this.end = end;
	}

	//copy constructor
	public SVGPathSegmentElement(SVGPathSegmentElement element) {
		// Copies only two values, so end must hold at least two entries.
		this.end = Arrays.copyOf(element.end, 2);
	}
	public abstract SVGPathSegmentElement copy();
	

	//test for equality
	public boolean equals(Object object, double precision) {
		// An exact class match is needed, so a line and a move-to with the same end are not equal.
		if (object == null || this.getClass() != object.getClass()) {
			return false;
		} else {
			SVGPathSegmentElement element = (SVGPathSegmentElement) object;
			return VecMath.equal2D(this.getEnd(), element.getEnd(), precision);
		}
	}
	
	//to be employed by subclasses in producing import objects
	public abstract PathSegment convertToPathSegment(Parser p);

	//used by curve segments in handling implicit control points, otherwise identical to getEnd
	public double[] getLastControlPt() {
		return this.end;
	}
}
