/*
 * Routes the dialog window's closing event into the editor's onRejectAndClose, with a new
 * DefaultOptionPane for any prompt, so closing the window takes the same path as rejecting and
 * closing.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.viewer2D.modular.editor.EditorDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EditorDialogWindowListener extends WindowAdapter {

    private final EditorDialog editorDialog;

    public EditorDialogWindowListener(EditorDialog editorDialog) {
        this.editorDialog = editorDialog;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        editorDialog.getEditor().onRejectAndClose(new DefaultOptionPane());
    }

}
