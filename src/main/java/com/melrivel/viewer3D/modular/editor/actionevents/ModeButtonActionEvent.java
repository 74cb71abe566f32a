package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.EDITOR_MODES;

/**
 * Carries the editor mode requested through a mode button, together with the
 * button that requested it.
 */
public class ModeButtonActionEvent {

    /**
     * A plain object rather than an ActionEvent, so the source can be any button object, including
     * null.
     */
    private final Object source;
    private final EDITOR_MODES newMode;

    public ModeButtonActionEvent(Object modeButton, EDITOR_MODES newMode) {
        this.source = modeButton;
        this.newMode = newMode;
    }

    public Object getSource() 
    {
        return source;
    }

    public EDITOR_MODES getNewMode() {
        return newMode;
    }
}
