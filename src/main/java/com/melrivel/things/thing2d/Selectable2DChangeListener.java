/*
 * Callback interface handed the Selectable2D that has just changed.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.draggable.Selectable2D;

public interface Selectable2DChangeListener {
    public void onChanged(Selectable2D changedThing);
}
