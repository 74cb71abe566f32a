package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

/**
 * Interface to deal with double-click events in move mode, take actions based on what was double-clicked
 */
interface IMoveModeDoubleClickEventHandler {
    boolean canHandleEvent(Selectable2D object);
    void handleEvent(IEditor2D editor, Selectable2D object);
}
