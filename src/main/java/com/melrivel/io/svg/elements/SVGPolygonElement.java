/*
 * A polygon built on SVGAbstractPolyElement, which holds the vertices; it reports needsClosed as
 * true.
 */
package com.melrivel.io.svg.elements;

import java.util.List;

public class SVGPolygonElement extends SVGAbstractPolyElement {

	public SVGPolygonElement() {
		super();
	}

	public SVGPolygonElement(List<SVGVertex> vertices) {
		super(vertices);
	}

	public SVGPolygonElement(SVGPolygonElement element) {
		super(element);
	}

	@Override
	public SVGPolygonElement copy() {
		return new SVGPolygonElement(this);
	}

	@Override
	public boolean needsClosed() {
		return true;
	}

	@Override
	public String getName() {
		return "Polygon";
	}

}
