package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGTspanElement;

/**
 * strategy pattern to read SVG tspan elements and create {@link SVGTspanElement}
 * objects.
 *
 */
public class SVGTspanElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name by canHandle.
     */
    @Override
    public String getIdentifierStr()
    { return "tspan"; }

    /**
     * Returns a new instance per call so parsed tspans share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGTspanElement(); }
}
