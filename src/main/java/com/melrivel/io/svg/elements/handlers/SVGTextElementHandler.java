package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGTextContainer;

/**
 * strategy pattern to read SVG text elements and create {@link SVGTextContainer}
 * objects.
 *
 */
public class SVGTextElementHandler implements SVGElementHandler
{
    /**
     * The "text" tag builds a text container rather than a plain text element.
     */
    @Override
    public String getIdentifierStr()
    { return "text"; }

    /**
     * A new container per call so tspans attach to their own text.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGTextContainer(); }
}
