/*
 * Holds a thing's plain colors alongside the matching silk colors, treating one set as the source
 * at a time. Each setter stores one set, sets the other to null and notifies the thing's change
 * observers. The getters rebuild a null set from the other on first access. Colors with no silk
 * match are dropped when silk colors are derived, so the two sets can differ in size. The copy
 * constructor, used by copy(), duplicates both sets and copies each silk color.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MultiColorComponent extends Color2DComponent
{

    /**
     * Null means the set is derived from silkColors on the next getRawColors call.
     */
    Set<Color> colors;
    Set<SilkColor> silkColors;

    public MultiColorComponent(Color color, Thing2D thing)
    {
        super(color, thing);
        colors = new HashSet<>();
        colors.add(color);
        silkColors = new HashSet<>();
        // The silk color may be null when there is no match, and is then not stored in the set.
        SilkColor silkColor = getSilkColor(color, thing.getParser());
        // A color with no silk match leaves silkColors empty while colors holds that color.
        if (null != silkColor) {
            silkColors.add(silkColor);
        }
    }

    public MultiColorComponent(SilkColor color, Thing2D thing)
    {
        super(color, thing);
        silkColors = new HashSet<>();
        silkColors.add(color);
        colors = new HashSet<>();
        // Both sets are filled up front, so neither getter needs to derive anything.
        colors.add(color.getColor());
    }

    public MultiColorComponent(Thing2D thing)
    {
        super(thing);
        // Both sets start empty rather than null, so the getters return empty sets and derive
        // nothing.
        colors = new HashSet<>();
        silkColors = new HashSet<>();
    }

    /**
     * Makes a new MultiColorComponent by copying the colors and silk colors of the old Component.
     */
    public MultiColorComponent(MultiColorComponent other)
    {
        super(other);

        if (null != other.colors) {
            // A new set with the same Color instances; the silk colors below are each copied
            // instead.
            colors = new HashSet<>(other.colors);
        } else {
            colors = null;
        }

        if (null != other.silkColors) {
            silkColors = other.silkColors.stream().map(SilkColor::copy).collect(Collectors.toCollection(HashSet::new));
        } else {
            silkColors = null;
        }
    }

    @Override
    public MultiColorComponent copy()
    {
        return new MultiColorComponent(this);
    }

    public void setColors(Set<Color> colors)
    {
        this.colors = colors;
        this.silkColors = null;
        // Observers are notified after both fields are updated, so a listener reading either
        // getter sees the new colors.
        thing.changeObservers.notify(thing);
    }

    public void setSilkColors(Set<SilkColor> colors)
    {
        this.silkColors = colors;
        this.colors = null;
        thing.changeObservers.notify(thing);
    }

    @Override
    public Set<SilkColor> getSilkColors()
    {
        if ((null == silkColors) && (null != colors)) {
            // Derives the set once and keeps it, so later calls return the same set; when both
            // sets are null this returns null.
            silkColors = colors.stream().map(c -> (Color2DComponent.getSilkColor(c, thing.getParser()))).filter(Objects::nonNull).collect(Collectors.toSet());
        }

        return silkColors;
    }

    @Override
    public Set<Color> getRawColors()
    {
        if ((null == colors) && (null != silkColors)) {
            // E.g. after setSilkColors with two silk colors, the first call builds a set of their
            // colors, holding one entry if both share a color.
            colors = silkColors.stream().map(SilkColor::getColor).collect(Collectors.toSet());
        }

        return colors;
    }
}
