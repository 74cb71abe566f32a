package com.melrivel.io.svg;

import com.melrivel.io.svg.elements.handlers.SVGCircleElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGEllipseElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGGroupElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGLineElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGPathElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGPolygonElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGPolylineElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGRectElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGTextElementHandler;
import com.melrivel.io.svg.elements.handlers.SVGTspanElementHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The first SVG reader, which built its own element tree: the handlers SVGProcessor asks, in turn,
 * to make an element for each SVG tag.
 */
public class SVGReader_v1 {

	/**
	 * This list is fixed and shared by every import. processANode uses the first handler whose
	 * canHandle accepts an element, so a handler placed before another that accepts the same tag
	 * hides it.
	 */
	public static final List<SVGElementHandler> SVG_ELEMENT_HANDLERS = Collections.unmodifiableList(Arrays.asList(
			new SVGGroupElementHandler(),
			new SVGPathElementHandler(),
			new SVGRectElementHandler(),
			new SVGCircleElementHandler(),
			new SVGEllipseElementHandler(),
			new SVGLineElementHandler(),
			new SVGPolylineElementHandler(),
			new SVGPolygonElementHandler(),
			new SVGTextElementHandler(),
			new SVGTspanElementHandler()));
}
