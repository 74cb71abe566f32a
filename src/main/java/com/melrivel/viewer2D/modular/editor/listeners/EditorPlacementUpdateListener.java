/*
 * Callbacks after things are placed or a cut is made; implementers must provide the snap point and
 * cut updates, while the update after placement is optional and does nothing by default.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.things.thing2d.Thing2D;

import java.util.Collection;

public interface EditorPlacementUpdateListener {

    void updateSnapPtsAfterPlace(Collection<? extends Thing2D> thingsPlaced);

    default void updateThingToDrawAfterPlace(Collection<? extends Thing2D> thingsPlaced) {
        // does nothing by default
    }

    void updateThingToDrawAfterCut();

}
