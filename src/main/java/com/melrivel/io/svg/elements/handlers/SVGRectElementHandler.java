package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGRectElement;

/**
 * strategy pattern to read SVG rect elements and create {@link SVGRectElement}
 * objects.
 *
 */
public class SVGRectElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name by canHandle.
     */
    @Override
    public String getIdentifierStr()
    { return "rect"; }

    /**
     * Returns a new instance per call so parsed rects share no state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGRectElement(); }
}
