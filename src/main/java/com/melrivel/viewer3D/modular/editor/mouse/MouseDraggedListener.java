package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

/**
 * Raised when the mouse is dragged on the canvas
 */
public interface MouseDraggedListener {
    /**
     * Receives the raw AWT drag event wrapped in a mouse action event.
     */
    public void onMouseDragged(MouseActionEvent<java.awt.event.MouseEvent> evt);

}
