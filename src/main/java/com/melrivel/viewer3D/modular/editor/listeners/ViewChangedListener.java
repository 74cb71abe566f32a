/*
 * Single-method callback receiving a ViewChangedActionEvent through onViewPointChanged.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.ViewChangedActionEvent;

public interface ViewChangedListener {
    void onViewPointChanged(ViewChangedActionEvent evt);
}
