/*
 * Holds an SVG circle's center and radius and turns them into a graphic Circle placed at that
 * center. processProperties fills the fields from cx, cy and r converted to inches, and equals
 * compares them within a tolerance. copy goes through the copy constructor.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.Optional;

import org.w3c.dom.Element;

public class SVGCircleElement extends SVGElement
{


    public double getRadius()
    {
        return radius;
    }

    public double getCenterX()
    {
        return cx;
    }

    public double getCenterY()
    {
        return cy;
    }

    /**
     * Returns a new array on each call, so changing it does not move the circle.
     */
    public double[] getCenter()
    {
        return new double[]{cx, cy};
    }

    public void setCenterX(double cx)
    {
        this.cx = cx;
    }

    public void setCenterY(double cy)
    {
        this.cy = cy;
    }

    public void setRadius(double radius)
    {
        this.radius = radius;
    }

    /**
     * These are lengths in inches when set by processProperties; the setters and the
     * three-argument constructor store values as given. All default to 0.
     */
    private double radius;
    private double cx;
    private double cy;


    public SVGCircleElement()
    {
        radius = 0;
        cx = 0;
        cy = 0;
    }

    public SVGCircleElement(double radius, double cx, double cy)
    {
        this.radius = radius;
        this.cx = cx;
        this.cy = cy;
    }

    /**
     * Copies the three numbers and passes other to the base copy constructor for the element's
     * shared properties.
     */
    public SVGCircleElement(SVGCircleElement other)
    {
        super(other);
        this.cx = other.cx;
        this.cy = other.cy;
        this.radius = other.radius;
    }

    @Override
    public SVGCircleElement copy()
    {
        return new SVGCircleElement(this);
    }

    @Override
    public void processProperties(Element element)
    {
        // A missing attribute leaves its field as it was, so an element without r keeps radius 0
        // from the no-argument constructor.
        super.processProperties(element);
        if (element.hasAttribute("cx"))
        {
            cx = SVGUtils.convertToInches(element.getAttribute("cx"));
        }

        if (element.hasAttribute("cy"))
        {
            cy = SVGUtils.convertToInches(element.getAttribute("cy"));
        }

        if (element.hasAttribute("r"))
        {
            radius = SVGUtils.convertToInches(element.getAttribute("r"));
        }
    }

    @Override
    public boolean equals(SVGElement svgElement, double tolerance)
    {
        // The instanceof test runs before the cast, so a different element type gives false rather
        // than an exception.
        return super.equals(svgElement, tolerance)
                && svgElement instanceof SVGCircleElement
                && equalCircles((SVGCircleElement) svgElement, tolerance);
    }

    private boolean equalCircles(SVGCircleElement other, double tolerance)
    {
        // Radius and center are each compared with the same tolerance.
        return ScalarMath.equal(radius, other.radius, tolerance)
                && VecMath.equal2D(this.getCenter(), other.getCenter(), tolerance);
    }

    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> stptr)
    {
        // The Circle gets only the radius; the center goes into its attachment instead.
        Circle circle = new Circle(radius, p);
        circle.setType(PathType.GRAPHIC);
        circle.setAttach2D(new Attachment2D(cx, cy, 0.0, p));
        return circle;
    }

    @Override
    public String getName()
    {
        return "Circle";
    }

    @Override
    public String toString()
    {
        return "SVGCircleElement{" +
                "radius=" + radius +
                ", cx=" + cx +
                ", cy=" + cy +
                '}';
    }
}
