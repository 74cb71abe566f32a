package com.melrivel.viewer2D.modular.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on the editor's own panel (outside its text fields) ends text entry: the editor's key
 * bindings come back and the editor takes the keyboard focus.
 */
public class EditorMouseListener extends MouseAdapter {

    private final Editor editor;

    public EditorMouseListener(Editor editor) {
        this.editor = editor;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Runs for any mouse button, so a right-click on the panel also ends text entry.
        editor.setKeyBindingsForNonTextEntry();
        editor.requestFocusInWindow();
    }
}
