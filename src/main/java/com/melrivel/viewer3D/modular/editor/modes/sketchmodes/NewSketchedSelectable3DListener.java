/*
 * Listener contract with one callback, onSketched, which receives a NewSketchedSelectableEvent.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.viewer3D.modular.editor.actionevents.NewSketchedSelectableEvent;

public interface NewSketchedSelectable3DListener {
    
    public void onSketched(NewSketchedSelectableEvent evt);
    
}
