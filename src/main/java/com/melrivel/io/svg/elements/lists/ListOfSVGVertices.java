/*
 * Compares two closed vertex lists within a tolerance and treats them as equal when one is a
 * cyclic rotation of the other, as when the same ring of points is listed from a different start.
 * Sizes must be equal, and the direction of traversal must match, since a reversed listing is not
 * rotated into line.
 */
package com.melrivel.io.svg.elements.lists;

import com.melrivel.io.svg.elements.SVGVertex;

import java.util.List;

public class ListOfSVGVertices
{
    private final List<SVGVertex> vertices;

    /**
     * Returns null for an empty list; equalPermutations calls it only after checking that the list
     * is not empty.
     */
    private SVGVertex getFirst()
    {
        if(!vertices.isEmpty())
        { return vertices.get(0); }

        return null;
    }

    public ListOfSVGVertices(List<SVGVertex> vertices)
    { this.vertices = vertices; }

    public boolean equals(Object obj, double tolerance)
    {
        if(obj == null || getClass() != obj.getClass()) return false;

        final ListOfSVGVertices other = (ListOfSVGVertices)obj;

        // The size check runs before equalPermutations, so the modulo there never divides by zero
        // when this list has vertices.
        return vertices != null && other.vertices != null &&
                vertices.size() == other.vertices.size() &&
                equalPermutations(other, tolerance);
    }

    /*
        Helper methods
     */
    private boolean equalPermutations(ListOfSVGVertices other, double tolerance)
    {
        // Example: this is [A,B,C] and other is [B,C,A]. A is found at index 2, so offset is 2,
        // and A, B, C are compared with other[2], other[0], other[1]. Two empty lists are equal.
        if(!vertices.isEmpty())
        {
            // Find other first point with same coordinates
            SVGVertex vertex = getFirst();
            // If no vertex matches, idx ends at size and the offset below wraps a full
            // turn, back to where it started.
            int idx = 0;
            for(; idx < other.vertices.size(); idx++)
            {
                if(other.vertices.get(idx).equals(vertex,tolerance)) break;
            }

            // Offset into other vertices that lines up with this vertices
            final int offset = idx;

            // check vertices in same order
            for(idx = 0; idx < vertices.size(); idx++)
            {
                vertex = vertices.get(idx);
                // Wraps around past the end of other.
                SVGVertex otherVertex = other.vertices.get((idx + offset) % other.vertices.size());
                if(!vertex.equals(otherVertex,tolerance))
                {return false;}
            }
        }

        return true;
    }

    private boolean contains(ListOfSVGVertices other, double tolerance)
    {
        if(other == null || other.vertices == null)
        {return false;}

        for(SVGVertex otherVertex : other.vertices)
        {
            if(!containsVertex(otherVertex,tolerance))
            {return false;}
        }

        return true;
    }
    private boolean containsVertex(SVGVertex other, double tolerance)
    {
        if(vertices != null)
        {
            for(SVGVertex vertex : vertices)
            {
                if(vertex.equals(other,tolerance)) return true;
            }
        }

        return false;
    }
}
