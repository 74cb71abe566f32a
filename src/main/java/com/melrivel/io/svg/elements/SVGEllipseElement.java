package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.Optional;

import org.w3c.dom.Element;

/**
 * represents an <ellipse> svg file element.
 */
public class SVGEllipseElement extends SVGElement {

    /**
     * All coordinates are in inches after convertToInches.
     */
    private double cx; // x-value of center
    private double cy; // y-value of center
    private double radiusX; // ellipse radius on the x-axis
    private double radiusY; // ellipse radius on the y-axis

    public double getCenterX() {
        return cx;
    }

    public double getCenterY() {
        return cy;
    }

    public double[] getCenter() {
        return new double[]{cx, cy};
    }

    public double getRadiusX() {
        return radiusX;
    }

    public double getRadiusY() {
        return radiusY;
    }

    public void setCx(double cx) {
        this.cx = cx;
    }

    public void setCy(double cy) {
        this.cy = cy;
    }

    public void setRadiusX(double radiusX) {
        this.radiusX = radiusX;
    }

    public void setRadiusY(double radiusY) {
        this.radiusY = radiusY;
    }
    
    public SVGEllipseElement() {
        super();
        cx = 0.0;
        cy = 0.0;
        radiusX = 0.0;
        radiusY = 0.0;
    }

    public SVGEllipseElement(double cx, double cy, double radiusX, double radiusY) {
        super();
        this.cx = cx;
        this.cy = cy;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    // copy constructor
    public SVGEllipseElement(SVGEllipseElement other) {
        // copies fill, stroke, and strokewidth properties
        super(other);
        // These are plain values, so the copy does not share them with the source.
        this.cx = other.cx;
        this.cy = other.cy;
        this.radiusX = other.radiusX;
        this.radiusY = other.radiusY;
    }

    // creates copy of this SVGEllipseElement
    @Override
    public SVGEllipseElement copy() {
        return new SVGEllipseElement(this);
    }

    // used when SVGElement is constructed to look for ellipse size
    // and center-point values as well, if they exist
    @Override
    public void processProperties(Element element) {
        // Missing attributes keep their current values, which are 0.0 when built with the
        // no-argument constructor.
        super.processProperties(element);

        if (element.hasAttribute("cx")) {
            cx = SVGUtils.convertToInches(element.getAttribute("cx"));
        }
        if (element.hasAttribute("cy")) {
            cy = SVGUtils.convertToInches(element.getAttribute("cy"));
        }
        if (element.hasAttribute("rx")) {
            radiusX = SVGUtils.convertToInches(element.getAttribute("rx"));
        }
        if (element.hasAttribute("ry")) {
            radiusY = SVGUtils.convertToInches(element.getAttribute("ry"));
        }
    }

    // returns true if this is equal to another SVGElement
    // theoretically same means: same geometry, same fill, same stroke, same stroke width
    @Override
    public boolean equals(SVGElement svgElement, double tolerance) {
        return super.equals(svgElement, tolerance)
                && svgElement instanceof SVGEllipseElement
                && equalEllipses((SVGEllipseElement) svgElement, tolerance);
    }

//returns true if this is equal to another ellipse
// in melrivel logic: equal radii and same center-point
    private boolean equalEllipses(SVGEllipseElement other, double tolerance) {
        // Both radii and the center must match within tolerance, with no exchange of the x and y
        // radii.
        return ScalarMath.equal(this.radiusX, other.radiusX, tolerance)
                && ScalarMath.equal(this.radiusY, other.radiusY, tolerance)
                && VecMath.equal2D(this.getCenter(), other.getCenter(), tolerance);
    }

    // creates a Thing2D ellipse from SVGEllipseElement instance variables
    // does not consider stroke and fill properties
    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
        Ellipse ellipse = new Ellipse(radiusX, radiusY, p);
        ellipse.setType(PathType.GRAPHIC);
        // The center goes into the attachment rather than the ellipse, which has only radii.
        // Rotation is always 0, so any tilt has to come from transforms.
        ellipse.setAttach2D(new Attachment2D(cx, cy, 0.0, p));
        return ellipse;
    }

    @Override
    public String getName() {
        return "Ellipse";
    }
}
