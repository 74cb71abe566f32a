/*
 * Reads an SVG line element's x1, y1, x2 and y2 attributes and turns the segment into a graphic
 * Line placed at its start point. Attributes are converted with SVGUtils.convertToInches as they
 * are read, and the same four values drive equality, with a tolerance on both end points.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.Optional;

import org.w3c.dom.Element;

public class SVGLineElement extends SVGElement {

	//attributes
	private double x1;
	public double getX1() {
		return this.x1;
	}
	private double x2;
	public double getX2() {
		return x2;
	}
	private double y1;
	public double getY1() {
		return y1;
	}
	private double y2;
	public double getY2() {
		return y2;
	}

	
	//methods
	public double[] getStart() {
		// A new array is built on each call, so callers may change it without touching the line.
		return new double[] {x1, y1};
	}
	public double[] getEnd() {
		return new double[] {x2, y2};
	}

	
	//construction
	public SVGLineElement() {
		this.x1 = 0;
		this.x2 = 0;
		this.y1 = 0;
		this.y2 = 0;
	}

	/**
	 * Arguments come in point order (x1, y1, x2, y2), which differs from the field order below.
	 */
	public SVGLineElement(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	public SVGLineElement(SVGLineElement line) {
		super(line);
		this.x1 = line.x1;
		this.x2 = line.x2;
		this.y1 = line.y1;
		this.y2 = line.y2;
	}
	
	@Override
	public SVGLineElement copy() {
		return new SVGLineElement(this);
	}


	//processing
	@Override
	public void processProperties(Element element) {
		super.processProperties(element);
		// An absent attribute leaves the earlier value, which is 0 unless a constructor set
		// another.
		if (element.hasAttribute("x1"))
			this.x1 = SVGUtils.convertToInches(element.getAttribute("x1"));
		if (element.hasAttribute("y1"))
			this.y1 = SVGUtils.convertToInches(element.getAttribute("y1"));
		if (element.hasAttribute("x2"))
			this.x2 = SVGUtils.convertToInches(element.getAttribute("x2"));
		if (element.hasAttribute("y2"))
			this.y2 = SVGUtils.convertToInches(element.getAttribute("y2"));
	}
	
	
	//test for equality
	@Override
	public boolean equals(SVGElement element, double precision) {
		return super.equals(element, precision)
				&& ((element instanceof SVGLineElement) && equalLines((SVGLineElement)element, precision));
	}
	private boolean equalLines(SVGLineElement line, double precision) {
		return (VecMath.equal2D(this.getStart(), line.getStart(), precision) && VecMath.equal2D(this.getEnd(), line.getEnd(), precision));
	}

	
	//make import object
		@Override
	public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
		// The Line is given as a width and height offset from the start, so (1,2) to (4,6) becomes
		// a 3 by 4 line attached at (1,2); a line running left or up gives negative values.
		double width = x2 - x1;
		double height = this.y2 - y1;
		Line line = new Line(width, height, p);
		line.setType(PathType.GRAPHIC);
		line.setAttach2D(new Attachment2D(x1, y1, 0.0, p));
		return line;
	}

	@Override
	public String getName() {
		return "Line";
	}
	
	@Override
	protected boolean isLoopable() {
		return true;
	}
}
