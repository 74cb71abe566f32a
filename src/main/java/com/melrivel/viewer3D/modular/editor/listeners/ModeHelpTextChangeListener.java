/*
 * Single-method callback receiving an Editor3DModeHelpTextChangeActionEvent through
 * onModeHelpTextChange.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.Editor3DModeHelpTextChangeActionEvent;

public interface ModeHelpTextChangeListener {
    void onModeHelpTextChange(Editor3DModeHelpTextChangeActionEvent evt);
}
