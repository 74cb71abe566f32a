/*
 * Compares two lists of path segments as unordered collections within a tolerance, the same way
 * element lists are compared: sizes must match, and containment is checked in both directions
 * using SVGPathSegmentElement.equals.
 */
package com.melrivel.io.svg.elements.lists;

import com.melrivel.io.svg.elements.SVGPathSegmentElement;

import java.util.List;

public class ListOfSVGPathSegmentElements
{
    private final List<? extends SVGPathSegmentElement> elements;

    public ListOfSVGPathSegmentElements(List<? extends SVGPathSegmentElement> elements)
    { this.elements = elements; }

    public boolean equals(Object obj, double tolerance)
    {
        if(obj == null || getClass() != obj.getClass()) return false;

        final ListOfSVGPathSegmentElements other = (ListOfSVGPathSegmentElements)obj;

        // Both directions are needed: with [a,a] and [a,b], every element of the first is found in
        // the second, but b is not found in the first. A null list on either side makes the lists
        // unequal.
        return elements != null && other.elements != null &&
                elements.size() == other.elements.size() &&
                contains(other, tolerance) &&
                other.contains(this, tolerance);
    }

    /*
        Helper methods
     */
    private boolean contains(ListOfSVGPathSegmentElements other, double tolerance)
    {
        if(other == null || other.elements == null)
        {return false;}

        for(SVGPathSegmentElement otherElement : other.elements)
        {
            if(!containsSVGPathSegmentElement(otherElement, tolerance))
            {return false;}
        }

        return true;
    }

    /**
     * Returns false when this list is null.
     */
    private boolean containsSVGPathSegmentElement(SVGPathSegmentElement other, double tolerance)
    {
        if(elements != null)
        {
            for(SVGPathSegmentElement element : elements)
            {
                if(other.equals(element, tolerance)) return true;
            }
        }

        return false;
    }
}
