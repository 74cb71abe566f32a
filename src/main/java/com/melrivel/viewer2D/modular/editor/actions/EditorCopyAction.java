/*
 * Copies the editor's selection through its ClipboardManager, from the toolbar action or the COPY
 * key binding. The binding is registered once from the EditorAction constructor and maps the key
 * to this action in the editor's input and action maps.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorCopyAction extends EditorAction {
    public EditorCopyAction(Editor e) {
        super(e, true);
        setIcon("/com/melrivel/icons/copy.png");
        setShortDescription("Copy selected objects");
        setMnemonicKey(KeyEvent.VK_C);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW lets the key fire while any component of the window has focus; the
     * map key gets the editor's hash appended, so "COPY" becomes "COPY" followed by that number.
     */
    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String copy = getUniqueActionMapKey("COPY");
        inputMap.put(EditorKeyBindings.COPY, copy);
        putInActionMap(copy);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no editor or no clipboard manager nothing is copied and observers are not notified.
        if (null != editor) {
            ClipboardManager clipboardManager = editor.getClipboardManager();
            if (null != clipboardManager) {
                clipboardManager.copyWithClipboard();
                notifyObserver();
            }
        }
    }
}
