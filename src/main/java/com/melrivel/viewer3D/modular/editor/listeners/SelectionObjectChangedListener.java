/*
 * Callback receiving a raw, untyped DesignerActionEvent through onSelectionChanged.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface SelectionObjectChangedListener {
    void onSelectionChanged(DesignerActionEvent evt);
}
