/*
 * Extends IsUndoable with separate registration of undo-state and redo-state listeners, plus a
 * request to repaint the canvas.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.undo.RedoStateChangedListener;
import com.melrivel.undo.UndoStateChangedListener;
import com.melrivel.viewer2D.modular.editor.IsUndoable;

public interface Undo3DManipulator extends IsUndoable {
  public void addUndoStateChangedListener(UndoStateChangedListener listener);
  public void addRedoStateChangedListener(RedoStateChangedListener listener);

  public void repaintCanvas();
}
