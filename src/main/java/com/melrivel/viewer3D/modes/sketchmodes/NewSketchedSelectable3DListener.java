/*
 * Single-method callback that receives a NewSketchedSelectableEvent; it can be given as a lambda.
 */
package com.melrivel.viewer3D.modes.sketchmodes;

import com.melrivel.viewer3D.actionevents.NewSketchedSelectableEvent;

public interface NewSketchedSelectable3DListener {
    void onSketched(NewSketchedSelectableEvent sketchedEvent);
}
