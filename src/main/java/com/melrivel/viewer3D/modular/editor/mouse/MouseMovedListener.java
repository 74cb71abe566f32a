package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when the mouse is moved over the canvas (anywhere in the window) NOT
 * the toolbar
 */
public interface MouseMovedListener {

    /**
     * Fires for pointer motion over the canvas only, never for motion over the toolbar.
     */
    public void onMouseMoved(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
