package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGPathElement;

/**
 * strategy pattern to read SVG path elements and create {@link SVGPathElement}
 * objects.
 *
 */
public class SVGPathElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name by canHandle.
     */
    @Override
    public String getIdentifierStr()
    { return "path"; }

    /**
     * Returns a new instance per call so parsed paths share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGPathElement(); }
}
