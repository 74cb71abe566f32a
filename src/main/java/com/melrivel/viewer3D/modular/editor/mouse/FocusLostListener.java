package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

/**
 * Raised when the canvas loses focus
 */
public interface FocusLostListener {

    /**
     * Counterpart of onFocusGained, receiving the same wrapped AWT focus event type.
     */
    public void onFocusLost(DesignerActionEvent<java.awt.event.FocusEvent> evt);

}
