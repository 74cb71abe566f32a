package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

/**
 * Callback for drag gestures, kept package-private so only modes in this package implement it.
 */
interface MouseBehavior {

    /**
     * This is called when dragging action occurs
     */
    void onDrag(DesignerActionEvent evt);
}
