package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when a mouse button is pressed on the canvas (anywhere in the window)
 * NOT on the toolbar
 */
public interface MousePressedListener {

    /**
     * Fires for button presses on the canvas only, never for presses on the toolbar.
     */
    public void onMousePressed(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
