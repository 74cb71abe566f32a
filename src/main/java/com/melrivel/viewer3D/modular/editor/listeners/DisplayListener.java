/*
 * Single-method callback receiving a raw DesignerActionEvent through onDisplay;
 * Editor3DModeManager implements it by forwarding to its current mode.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface DisplayListener {
    void onDisplay(DesignerActionEvent evt);
}
