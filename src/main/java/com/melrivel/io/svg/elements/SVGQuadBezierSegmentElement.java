/*
 * A quadratic Bezier path segment holding one control point besides the inherited end point, and
 * converting both into a QuadraticBezierSegment.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.QuadraticBezierSegment;

public class SVGQuadBezierSegmentElement extends SVGPathSegmentElement {

	//attributes
	public double[] controlPt;
	
	
	public SVGQuadBezierSegmentElement(double[] controlPt, double[] endPt) {
		super(endPt);
		this.controlPt = controlPt;
	}
	
	public SVGQuadBezierSegmentElement(SVGQuadBezierSegmentElement bezier) {
		super(bezier);
		// The end point is copied by the superclass constructor, but the control point array is
		// shared with the source segment.
		this.controlPt = bezier.controlPt;
	}
	
	@Override
	public SVGQuadBezierSegmentElement copy() {
		return new SVGQuadBezierSegmentElement(this);
	}
	
	@Override
	public PathSegment convertToPathSegment(Parser p) {
		double endX = this.end[0];
        double endY = this.end[1];
        // Fresh arrays are passed so the created segment does not hold this element's arrays.
        double[] ctrlPt = new double[] {controlPt[0], controlPt[1]};
        double[] endPt = new double[]{endX, endY};
        QuadraticBezierSegment qBC = new QuadraticBezierSegment(ctrlPt, endPt);
        return qBC;
	}
	
	@Override
	public double[] getLastControlPt() {
		return this.controlPt;
	}
}
