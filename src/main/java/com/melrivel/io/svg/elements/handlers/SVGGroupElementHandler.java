package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGGroupElement;

/**
 * strategy pattern to read SVG group elements and create {@link SVGGroupElement}
 * objects.
 *
 */
public class SVGGroupElementHandler implements SVGElementHandler
{
    /**
     * "g" is the SVG group tag; canHandle compares it ignoring case.
     */
    @Override
    public String getIdentifierStr()
    { return "g"; }

    /**
     * Each group gets its own instance so children attach to the right parent.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGGroupElement(); }
}
