package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when a mouse button is released on the canvas (anywhere in the window) NOT on the
 * toolbar
 */
public interface MouseReleasedListener {
    /**
     * Fires for button releases on the canvas only, never for releases on the toolbar.
     */
    public void onMouseReleased(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
