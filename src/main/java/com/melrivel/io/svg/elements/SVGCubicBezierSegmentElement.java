/*
 * Holds a cubic Bézier path segment, made of the superclass end point plus two control points. It
 * converts them into a CubicBezierSegment, with the end point passed before both control points.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.compositePaths.CubicBezierSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SVGCubicBezierSegmentElement extends SVGPathSegmentElement {

    /**
     * Arrays are stored by reference; the copy constructor shares them too, so changing one
     * element's points changes its copies.
     */
    public double[] controlPt1;
    public double[] controlPt2;

    public SVGCubicBezierSegmentElement(double[] controlPt1, double[] controlPt2, double[] endPt) {
        super(endPt);
        this.controlPt1 = controlPt1;
        this.controlPt2 = controlPt2;
    }

    public SVGCubicBezierSegmentElement(SVGCubicBezierSegmentElement other) {
        super(other);
        controlPt1 = other.controlPt1;
        controlPt2 = other.controlPt2;
    }

    @Override
    public SVGPathSegmentElement copy() {
        return new SVGCubicBezierSegmentElement(this);
    }

    @Override
    public PathSegment convertToPathSegment(Parser p) {
        // Only indexes 0 and 1 of each point array are read.
        double endX = end[0];
        double endY = end[1];
        ValuePoint2D endPt2D = new ValuePoint2D(endX, endY, p);
        ValuePoint2D controlPt12D = new ValuePoint2D(controlPt1[0], controlPt1[1], p);
        ValuePoint2D controlPt22D = new ValuePoint2D(controlPt2[0], controlPt2[1], p);
        CubicBezierSegment cBC = new CubicBezierSegment(endPt2D, controlPt12D, controlPt22D);
        return cBC;
    }

    /**
     * Returns the second control point, the one next to the end point.
     */
    @Override
    public double[] getLastControlPt() {
        return controlPt2;
    }
}
