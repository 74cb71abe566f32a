package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGEllipseElement;

/**
 * strategy pattern to read SVG ellipse elements and create {@link SVGEllipseElement}
 * objects.
 *
 */
public class SVGEllipseElementHandler implements SVGElementHandler
{
    /**
     * Matched case-insensitively against the DOM node name by canHandle.
     */
    @Override
    public String getIdentifierStr()
    { return "ellipse"; }

    /**
     * A new ellipse object per call, so parsed elements never share state.
     */
    @Override
    public SVGElement getInstance()
    { return new SVGEllipseElement(); }
}
