/*
 * Wraps a set of AWT colors so that two wrappers are equal when they hold the same number of
 * colors and every color in each matches one in the other by packed RGB value, whatever the sets'
 * own equality says. containsColor does that RGB match; containsColorString and
 * getColorByColorString match by Color.toString text instead. A null or empty set contains
 * nothing.
 */
package com.melrivel.utils.colors;

import java.awt.Color;
import java.util.Set;

public class SetOfColors {

    private Set<Color> colors;

    /**
     * @return the colors
     */
    public Set<Color> getColors() {
        return colors;
    }

    /**
     * @param colors the colors to set
     */
    public void setColors(Set<Color> colors) {
        this.colors = colors;
    }

    public SetOfColors(Set<Color> colors) {
        this.colors = colors;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SetOfColors other = (SetOfColors) obj;

        // A null set is never equal to anything, not even another wrapper whose set is also null.
        if (colors == null || other.colors == null) {
            return false;
        }
        if (colors.size() != other.colors.size()) {
            return false;
        }

        // Equal sizes plus containment in both directions means every color has a match on the
        // other side.
        if (contains(other) && other.contains(this)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant keeps equal instances' hashes equal, because equals matches by RGB and not
        // through Set.hashCode.
        int hash = 5;
        return hash;
    }
    
    private boolean contains(SetOfColors other) {
        if (other == null || other.colors == null) {
            return false;
        }
        for (Color color : other.colors) {
            if (!containsColor(color)) {
                return false;
            }
        }
        return true;
    }

    public boolean containsColor(Color other) {
        if (colors == null || colors.isEmpty()) {
            return false;
        }
        for (Color color : colors) {
            // getRGB packs alpha too, so the same RGB with different alpha does not match.
            if (color.getRGB() == other.getRGB()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsColorString(Color other) {
        if (colors == null || colors.isEmpty()) {
            return false;
        }
        for (Color color : colors) {
            // Color.toString carries only red, green and blue, so this match ignores alpha.
            if (color.toString().equalsIgnoreCase(other.toString())) {
                return true;
            }
        }
        return false;
    }

    public Color getColorByColorString(String colorStr) {
        if (colors == null || colors.isEmpty()) {
            return null;
        }
        for (Color color : colors) {
            if (color.toString().equalsIgnoreCase(colorStr)) {
                return color;
            }
        }
        return null;
    }
}
