/*
 * Callback that receives the UndoManager whose redo state changed.
 */
package com.melrivel.undo;

public interface RedoStateChangedListener {
	public void onRedoStateChanged(UndoManager undoManager);
}
