package com.melrivel.viewer3D.modular.editor.mouse;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

/**
 * Raised when the canvas gains focus
 */
public interface FocusGainedListener {

    /**
     * Called with the focus event wrapped in a designer event, so handlers get editor state along
     * with the raw AWT event.
     */
    public void onFocusGained(DesignerActionEvent<java.awt.event.FocusEvent> evt);

}
