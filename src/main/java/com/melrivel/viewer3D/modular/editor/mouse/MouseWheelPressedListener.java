package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;

/**
 * Raised when the wheel is clicked on the canvas (anywhere in the window) NOT on the
 * toolbar
 */
public interface MouseWheelPressedListener {
    /**
     * Fires for wheel clicks on the canvas only, never for clicks on the toolbar.
     */
    public void onMouseWheelPressed(MouseWheelActionEvent evt);

}
