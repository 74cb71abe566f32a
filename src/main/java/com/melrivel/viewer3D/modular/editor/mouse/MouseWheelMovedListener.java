package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;

/**
 * Raised when the mouse wheel is moved
 */
public interface MouseWheelMovedListener {
    /**
     * Takes a MouseWheelActionEvent directly rather than a generic wrapper around an AWT event.
     */
    public void onMouseWheelMoved(MouseWheelActionEvent evt);

}
