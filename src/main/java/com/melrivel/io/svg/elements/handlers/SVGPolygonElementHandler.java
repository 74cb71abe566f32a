package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGPolygonElement;

/**
 * strategy pattern to read SVG polygon elements and create {@link SVGPolygonElement}
 * objects.
 *
 */
public class SVGPolygonElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name; distinct from "polyline".
     */
    @Override
    public String getIdentifierStr()
    { return "polygon"; }

    /**
     * Returns a new instance per call so parsed polygons share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGPolygonElement(); }
}
