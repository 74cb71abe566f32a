/*
 * Three key callbacks, each receiving the AWT KeyEvent wrapped in a DesignerActionEvent; it shares
 * its name with java.awt.event.KeyListener but is a separate type, and Editor3DModeManager
 * implements it by forwarding each call to its current mode.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public interface KeyListener {

    void keyTyped(DesignerActionEvent<KeyEvent> evt);

    void keyReleased(DesignerActionEvent<KeyEvent> evt);

    void keyPressed(DesignerActionEvent<KeyEvent> evt);


}
