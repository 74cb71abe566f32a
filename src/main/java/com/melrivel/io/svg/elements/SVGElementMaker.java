package com.melrivel.io.svg.elements;

import org.w3c.dom.Element;

// Factory interface used to create SVGElements from Dom elements
public interface SVGElementMaker {

    // creates a new SVGElement from the Dom element
    public void make(Element element);

    /**
     * Results a maker can report for a command it did or did not handle.
     */
    public enum COMMAND_STATUS {

        HANDLED, NOT_HANDLED;
    }
}
