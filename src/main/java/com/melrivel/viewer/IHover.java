/*
 * Reports what the pointer is hovering over and which solid edge, and lets the hovered item be
 * set.
 */
package com.melrivel.viewer;

import com.melrivel.things.Selectable;
import com.melrivel.things.solids.Solid;

import java.util.Optional;

public interface IHover {

    public Optional<Selectable> getHoverThing();

    public void setHoverThing(Selectable hoverThing);

    public Solid.EDGE_TYPE getHoverSolidEdge();
}
