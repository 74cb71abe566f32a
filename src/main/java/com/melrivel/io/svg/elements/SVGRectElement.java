/*
 * Reads an SVG rect element's position, size and corner radii and converts it into a graphic
 * Rectangle attached at its x and y. Each attribute is converted with SVGUtils.convertToInches as
 * it is read, and all six values take part in tolerance-based equality. The corner radii affect
 * conversion only by triggering a status message.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.dialogs.status.SVGMessageStatus;

import java.util.Optional;

import org.w3c.dom.Element;

public class SVGRectElement extends SVGElement {

	//attributes
	private double width;
	public double getWidth() {
		return width;
	}
	private double height;
	public double getHeight() {
		return this.height;
	}
	private double x;
	public double getX() {
		return this.x;
	}
	private double y;
	public double getY() {
		return this.y;
	}
	private double rx;
	public double getRX() {
		return this.rx;
	}
	private double ry;
	public double getRY() {
		return ry;
	}

	public void setWidth(double width) {
		this.width = width;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public void setX(double x) {
		this.x = x;
	}
	public void setY(double y) {
		this.y = y;
	}
	public void setRx(double rx) {
		this.rx = rx;
	}
	public void setRy(double ry) {
		this.ry = ry;
	}
			
	//construction
	public SVGRectElement() {
		this.width = 0;
		this.height = 0;
		this.x = 0;
		this.y = 0;
		this.rx = 0;
		this.ry = 0;
	}

	/**
	 * Places the rectangle at the origin with square corners.
	 */
	public SVGRectElement(double width, double height) {
		this.width = width;
		this.height = height;
		this.x = 0;
		this.y = 0;
		this.rx = 0;
		this.ry = 0;
	}
	
	/**
	 * Takes size first, then position, then the radii.
	 */
	public SVGRectElement(double width, double height, double x, double y, double rx, double ry) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.rx = rx;
		this.ry = ry;
	}

	public SVGRectElement(SVGRectElement rect) {
		super(rect);
		this.width = rect.width;
		this.height = rect.height;
		this.x = rect.x;
		this.y = rect.y;
		this.rx = rect.rx;
		this.ry = rect.ry;
	}
	
	@Override
	public SVGRectElement copy() {
		return new SVGRectElement(this);
	}


	//processing
	@Override
	public void processProperties(Element element) {
		super.processProperties(element);

		// Absent attributes keep their earlier values, so a rect with only width and height stays
		// at the position and radii set by the constructor, 0 by default.
		if (element.hasAttribute("x"))
			this.x = SVGUtils.convertToInches(element.getAttribute("x"));
		if (element.hasAttribute("y"))
			this.y = SVGUtils.convertToInches(element.getAttribute("y"));
		if (element.hasAttribute("width"))
			this.width = SVGUtils.convertToInches(element.getAttribute("width"));
		if (element.hasAttribute("height"))
			this.height = SVGUtils.convertToInches(element.getAttribute("height"));
		
		if (element.hasAttribute("rx"))
			this.rx = SVGUtils.convertToInches(element.getAttribute("rx"));
		if (element.hasAttribute("ry"))
			this.ry = SVGUtils.convertToInches(element.getAttribute("ry"));
	}


	//test for equality
	@Override
	public boolean equals(SVGElement element, double precision) {
		return super.equals(element, precision)
				&& ((element instanceof SVGRectElement) && equalRects((SVGRectElement)element, precision));
	}
	
	/**
	 * Each of the six values must match under ScalarMath.equal with the given precision; one
	 * mismatch makes the rectangles unequal.
	 */
	private boolean equalRects(SVGRectElement rect, double precision) {
		return (ScalarMath.equal(x, rect.x, precision))
				&& (ScalarMath.equal(y, rect.y, precision))
				&& (ScalarMath.equal(rx, rect.rx, precision))
				&& (ScalarMath.equal(ry, rect.ry, precision))
				&& (ScalarMath.equal(width, rect.width, precision))
				&& (ScalarMath.equal(height, rect.height, precision));
	}

	
	//make import object
	@Override
	public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
		// The Rectangle is sized by width and height and attached at (x, y); rx and ry are not
		// passed on.
		Rectangle r = new Rectangle(width, height, p);
		r.setType(PathType.GRAPHIC);
		r.setAttach2D(new Attachment2D(x, y, 0.0, p));

		//test for round corners and add status if applicable
		if (Math.abs(rx) > Constants.eps || Math.abs(ry) > Constants.eps) {
			oStatusCollector.ifPresent(statusCollector -> statusCollector.addStatus(new SVGMessageStatus(this, "Rounded corners not implemented, rectangle will have sharp corners")));
		}
		return r;
	}

	@Override
	public String getName() {
		return "Rectangle";
	}
}
