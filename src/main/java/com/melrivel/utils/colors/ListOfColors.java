/*
 * Wraps a List of Color whose equals ignores order and compares colors by their red, green, blue
 * and alpha values. Two wrappers are equal when both lists are non-null, have the same size and
 * each contains every color of the other.
 */
package com.melrivel.utils.colors;

import java.awt.Color;
import java.util.List;

public class ListOfColors
{
    private List<Color> colors;

    public List<Color> getColors()
    {
        return colors;
    }

    public void setColors( List<Color> colors )
    {
        this.colors = colors;
    }

    public ListOfColors( List<Color> colors )
    {
        this.colors = colors;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null || getClass() != obj.getClass() )
        {
            return false;
        }
        final ListOfColors other = (ListOfColors) obj;

        // A null list on either side means unequal, even if both are null. The size check plus
        // mutual containment still ignores counts: [red, red, blue] equals [red, blue, blue].
        if ( this.colors != null && other.colors != null && this.colors.size() == other.colors.size() && this.contains( other ) && other.contains( this ) )
        {
            return true;
        }

        return false;
    }

    /***
     * 
     * @param other the colors to check if already contained
     * @return returns true if other is not null and contained in this
     */
    private boolean contains( ListOfColors other )
    {
        if ( other == null || other.colors == null )
        {
            return false;
        }
        for ( Color color : other.colors )
        {
            boolean exists = containsColor( color );
            if ( !exists )
            {
                return false;
            }
        }
        return true;
    }

    private boolean containsColor( Color color )
    {
        // A null or empty list contains no color.
        if ( this.colors == null || this.colors.isEmpty() )
        {
            return false;
        }
        for ( Color c : this.colors )
        {
            if ( equalColors( color, c ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * All four components must match, so the same RGB with a different alpha counts as a different
     * color.
     */
    private static boolean equalColors( Color c1, Color c2 )
    {

        if ( c1.getRed() == c2.getRed() && c1.getGreen() == c2.getGreen() && c1.getBlue() == c2.getBlue() && c1.getAlpha() == c2.getAlpha() )
        {
            return true;
        }
        return false;
    }

}
