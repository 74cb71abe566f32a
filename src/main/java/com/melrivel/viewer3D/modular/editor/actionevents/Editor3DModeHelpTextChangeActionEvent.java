package com.melrivel.viewer3D.modular.editor.actionevents;

/**
 * Describes a change of text to display in the help text area for a specific
 * {@code Editor3D}.
 *
 */
public class Editor3DModeHelpTextChangeActionEvent {

    /**
     * Plain holder that does not extend DesignerActionEvent, so it carries no editor, canvas or
     * mode data.
     */
    private final String helpText;

    public Editor3DModeHelpTextChangeActionEvent(String helpText) {
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }
}
