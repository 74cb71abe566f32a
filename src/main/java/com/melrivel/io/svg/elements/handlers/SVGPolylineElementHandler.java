package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGPolylineElement;

/**
 * strategy pattern to read SVG polyline elements and create {@link SVGPolylineElement}
 * objects.
 *
 */
public class SVGPolylineElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name; distinct from "polygon".
     */
    @Override
    public String getIdentifierStr()
    { return "polyline"; }

    /**
     * Returns a new instance per call so parsed polylines share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGPolylineElement(); }
}
