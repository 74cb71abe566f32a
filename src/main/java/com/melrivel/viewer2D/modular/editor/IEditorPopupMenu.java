/*
 * Popup-menu contract that learns of selectable-under-mouse changes as a listener and can also be
 * handed that selectable directly.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;

public interface IEditorPopupMenu extends SelectableUnderMouseChangedListener {

    void setSelectableUnderMouse(Selectable2D selectableUnderMouse);

    void addDeleteMIT();

}
