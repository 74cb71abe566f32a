package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when the mouse first enters the canvas
 */
public interface MouseEnteredListener {
    /**
     * Receives the wrapped AWT event for the mouse entering the canvas.
     */
    public void onMouseEntered(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
