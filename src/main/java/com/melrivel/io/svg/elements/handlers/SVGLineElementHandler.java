package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGLineElement;

/**
 * strategy pattern to read SVG line elements and create {@link SVGLineElement}
 * objects.
 *
 */
public class SVGLineElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name by canHandle.
     */
    @Override
    public String getIdentifierStr()
    { return "line"; }

    /**
     * Returns a new instance per call so parsed lines share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGLineElement(); }
}
