/*
 * Declares the callbacks an editor mode uses to react to key presses and key releases.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public interface KeyBehavior {
    void onKeyReleased(DesignerActionEvent<KeyEvent> evt);
    void onKeyPressed(DesignerActionEvent<KeyEvent> evt);
}
