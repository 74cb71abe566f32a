/*
 * Callback for code that reacts when an UndoManager's undo state changes.
 */
package com.melrivel.undo;

public interface UndoStateChangedListener {
  void onUndoStateChanged(UndoManager undoManager);
}
