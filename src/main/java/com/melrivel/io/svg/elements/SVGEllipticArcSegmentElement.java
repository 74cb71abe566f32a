/*
 * Holds an SVG elliptical arc in endpoint form: radii, x-axis rotation phi, large-arc and sweep
 * flags, and an end point. It delegates conversion to the center-point form in EllipticArcSegment.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SVGEllipticArcSegmentElement extends SVGPathSegmentElement {

    private double rx;
    private double ry;
    private double phi;
    private boolean largeArcFlag;
    private boolean sweepFlag;

    /**
     * The arcFlag argument is stored as largeArcFlag.
     */
    public SVGEllipticArcSegmentElement(double rx, double ry, double phi, boolean arcFlag, boolean sweepFlag, double[] end) {
        super(end);
        this.rx = rx;
        this.ry = ry;
        this.phi = phi;
        this.largeArcFlag = arcFlag;
        this.sweepFlag = sweepFlag;
    }

    /**
     * A convenience form that packs endX and endY into the end-point array used by the main
     * constructor.
     */
    public SVGEllipticArcSegmentElement(double rx, double ry, double phi, boolean arcFlag, boolean sweepFlag, double endX, double endY) {
        this(rx, ry, phi, arcFlag, sweepFlag, new double[]{endX, endY});
    }

    public SVGEllipticArcSegmentElement(SVGEllipticArcSegmentElement other) {
        super(other);
        this.rx = other.rx;
        this.ry = other.ry;
        this.phi = other.phi;
        this.largeArcFlag = other.largeArcFlag;
        this.sweepFlag = other.sweepFlag;
    }

    @Override
    public SVGEllipticArcSegmentElement copy() {
        return new SVGEllipticArcSegmentElement(this);
    }

    @Override
    public boolean equals(Object object, double tolerance) {
        // The superclass check runs before the cast below, and any mismatch there ends the
        // comparison.
        if (!super.equals(object, tolerance)) {
            return false;
        }
        SVGEllipticArcSegmentElement other = (SVGEllipticArcSegmentElement)object;
        // Radii use tolerance and rotation uses equalMod360 instead of plain comparison; both
        // flags must match exactly.
        return ScalarMath.equal(this.rx, other.rx, tolerance)
                && ScalarMath.equal(this.ry, other.ry, tolerance)
                && ScalarMath.equalMod360(this.phi, other.phi, tolerance)
                && this.largeArcFlag == other.largeArcFlag && this.sweepFlag == other.sweepFlag;
    }

    @Override
    public PathSegment convertToPathSegment(Parser p) {
        // Only the end point and arc parameters are passed here, with no start point.
        return EllipticArcSegment.convertToCenterPtParameterization(end, rx, ry, phi, largeArcFlag, sweepFlag, p);
    }

}
