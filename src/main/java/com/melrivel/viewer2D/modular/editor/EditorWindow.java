package com.melrivel.viewer2D.modular.editor;

import java.awt.Window;

/**
 * Window that hosts an Editor and lets it show, close, go modal and attach a menu bar.
 */
public interface EditorWindow {
    /**
     * Get the window that this Editor is showing in.
     *
     * @return the window
     */
    Window getWindow();

    /**
     * Show and raise (bring to the front of the screen) this Editor's window.
     */
    void showAndRaise();

    /**
     * Set the window's modality. A modal window should capture all of MouseEvents and KeyEvents.
     * @param modal whether window should be modal or not
     */
    void setModal(boolean modal);

    /**
     * Dispose of this Editor's window. This should involve calling dispose() on the Window
     */
    void disposeOfWindow();

    Editor getEditor();

    void setEditor(Editor editor);

    void addMenuBar(EditorMenuBar menubar);
}
