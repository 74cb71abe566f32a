/*
 * Wraps a list of SVG elements so that two lists can be compared as unordered collections within a
 * numeric tolerance. equals(Object, double) requires equal sizes, and each element of either list
 * must match some element of the other through SVGElement.equals with the same tolerance; order is
 * ignored.
 */
package com.melrivel.io.svg.elements.lists;

import com.melrivel.io.svg.elements.SVGElement;

import java.util.List;

public class ListOfSVGElements
{
    private final List<? extends SVGElement> elements;

    public ListOfSVGElements(List<? extends SVGElement> elements)
    { this.elements = elements; }

    public boolean equals(Object obj, double tolerance)
    {
        if(obj == null || getClass() != obj.getClass()) return false;

        final ListOfSVGElements other = (ListOfSVGElements)obj;

        return elements != null && other.elements != null &&
                elements.size() == other.elements.size() &&
                contains(other, tolerance) &&
                other.contains(this, tolerance);
    }

    /**
     * Multiplies the element hash codes, so reordered lists hash alike; an empty list gives 1.
     */
    @Override
    public int hashCode()
    {
        int addends = 1;
        for(SVGElement element: elements)
        {
            addends *= element.hashCode();
        }

        return addends;
    }

    /*
        Helper methods
     */
    private boolean contains(ListOfSVGElements other, double tolerance)
    {
        if(other == null || other.elements == null)
        {return false;}

        for(SVGElement otherElement : other.elements)
        {
            if(!containsSVGElement(otherElement, tolerance))
            {return false;}
        }

        return true;
    }

    /**
     * A linear scan per element, so a full equals costs about n squared tolerance comparisons.
     */
    private boolean containsSVGElement(SVGElement other, double tolerance)
    {
        if(elements != null)
        {
            for(SVGElement element : elements)
            {
                if(other.equals(element, tolerance)) return true;
            }
        }

        return false;
    }
}
