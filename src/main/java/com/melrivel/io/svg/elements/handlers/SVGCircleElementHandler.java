package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGCircleElement;
import com.melrivel.io.svg.elements.SVGElement;

/**
 * strategy pattern to read SVG circle elements and create {@link SVGCircleElement}
 * objects.
 *
 */
public class SVGCircleElementHandler implements SVGElementHandler
{
    /**
     * Matched against the DOM node name ignoring case, so "circle" and "CIRCLE" both select this
     * handler.
     */
    @Override
    public String getIdentifierStr()
    { return "circle"; }

    /**
     * Returns a fresh instance on every call, so each parsed circle gets its own element object.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGCircleElement(); }
}
