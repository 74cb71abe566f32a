/*
 * Single-method callback that receives an UndoManager, for part-change notifications.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.undo.UndoManager;

public interface PartChangedListener {
    public abstract void onPartChanged(UndoManager undoManager);    
}
