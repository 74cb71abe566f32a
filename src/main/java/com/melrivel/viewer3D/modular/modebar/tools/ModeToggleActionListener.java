/*
 * Callback for a mode toggle action; it receives the mode button event.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer3D.modular.editor.actionevents.ModeButtonActionEvent;

public interface ModeToggleActionListener {
    void onModeToggleAction(ModeButtonActionEvent evt);
}
