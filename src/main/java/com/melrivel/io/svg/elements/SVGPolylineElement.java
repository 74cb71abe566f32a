/*
 * A polyline built on SVGAbstractPolyElement, which holds the vertices; it differs from the
 * polygon in reporting needsClosed as false and in overriding isLoopable to return true.
 */
package com.melrivel.io.svg.elements;

import java.util.List;

public class SVGPolylineElement extends SVGAbstractPolyElement {

	public SVGPolylineElement() {
		super();
	}

	public SVGPolylineElement(List<SVGVertex> vertices) {
		super(vertices);
	}
	
	public SVGPolylineElement(SVGPolylineElement polyline) {
		super(polyline);
	}
	
	@Override
	public String getName() {
		return "Polyline";
	}
	
	@Override
	public SVGPolylineElement copy() {
		return new SVGPolylineElement(this);
	}


	@Override
	protected boolean isLoopable() {
		return true;
	}

	@Override
	public boolean needsClosed() {
		return false;
	}

}
