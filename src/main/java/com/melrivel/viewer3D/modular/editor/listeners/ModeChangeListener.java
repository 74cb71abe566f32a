/*
 * Single-method callback that delivers a ModeChangeActionEvent to whatever object implements it.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

public interface ModeChangeListener {
    void onModeChange(ModeChangeActionEvent evt);
}
