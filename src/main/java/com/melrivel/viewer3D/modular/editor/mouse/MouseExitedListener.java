package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when the mouse leaves the canvas
 */
public interface MouseExitedListener {
    /**
     * Receives the wrapped AWT event for the mouse leaving the canvas.
     */
    public void onMouseExited(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
