/*
 * Pastes the clipboard contents into the editor through its ClipboardManager, bound to the PASTE
 * keystroke.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorPasteAction extends EditorAction {
    
    public EditorPasteAction(Editor editor0) {
        // The action starts disabled and stays so until other code enables it.
        super(editor0, true);
        setIcon("/com/melrivel/icons/paste.png");
        setShortDescription("Paste from clipboard");
        setMnemonicKey(KeyEvent.VK_V);
        setEnabled(false);
    }
    
    @Override
    protected void addKeyBindings() {
        // The binding works whenever the editor's window has focus, not only when the editor
        // itself does.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String pasteKey = getUniqueActionMapKey("PASTE");
        inputMap.put(EditorKeyBindings.PASTE, pasteKey);
        putInActionMap(pasteKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When there is no editor or no clipboard manager, nothing is pasted and the observer is
        // not notified.
        if(null!= editor){
            ClipboardManager clipboardManager = editor.getClipboardManager();
            if(clipboardManager!=null){
                clipboardManager.pasteWithClipboard();
                notifyObserver();
            }
        }
    }
}
