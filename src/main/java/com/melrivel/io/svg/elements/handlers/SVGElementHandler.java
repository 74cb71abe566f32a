package com.melrivel.io.svg.elements.handlers;

import com.melrivel.io.svg.elements.SVGElement;

import org.w3c.dom.Element;

/**
 * Strategy pattern interface for handling the creation of a specific
 * kind of SVG element extending SVGElement.
 *
 */
public interface SVGElementHandler
{
    /**
     * Tag name compared case-insensitively in canHandle to pick which handler builds an element.
     */
    public String getIdentifierStr();

    /**
     * Throws if element is null; a handler whose identifier is null also throws here.
     */
    default public boolean canHandle(Element element)
    { return getIdentifierStr().equalsIgnoreCase(element.getNodeName()); }

    public SVGElement getInstance();

    /**
     * Properties are read from the DOM element before the parent is linked, so processProperties
     * sees no parent yet.
     */
    default SVGElement makeSVGElement(Element element, SVGElement parent)
    {
        SVGElement svgElement = getInstance();
        svgElement.processProperties(element);
        svgElement.setParentElement(parent);
        return svgElement;
    }
}
