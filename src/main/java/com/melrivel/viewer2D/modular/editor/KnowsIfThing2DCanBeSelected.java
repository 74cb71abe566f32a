/*
 * Rules the editor uses to decide whether a 2D thing may be selected, dragged or hovered.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;

public interface KnowsIfThing2DCanBeSelected {
    boolean canSelectThisThing2D(Thing2D thing2DToCheck);
    boolean canDrag(Selectable2D selectable2D);
    boolean isHoverable(Selectable2D selectable2D);
}
