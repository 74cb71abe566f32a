/*
 * Cuts the editor's selection through its ClipboardManager, from the toolbar action or the CUT key
 * binding. Unlike copy, the cut goes through cutWithClipboardAndUndo.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorCutAction extends EditorAction {
    public EditorCutAction(Editor e) {
        super(e, true);
        setIcon("/com/melrivel/icons/cut.png");
        setShortDescription("Cut selected object");
        setMnemonicKey(KeyEvent.VK_X);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW lets the key fire while any component of the window has focus; the
     * editor's hash is appended to "CUT" to form the map key.
     */
    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String cut = getUniqueActionMapKey("CUT");
        inputMap.put(EditorKeyBindings.CUT, cut);
        putInActionMap(cut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no editor or no clipboard manager nothing is cut and observers are not notified.
        if (null != editor) {
            ClipboardManager clipboardManager = editor.getClipboardManager();
            if (null != clipboardManager) {
                clipboardManager.cutWithClipboardAndUndo();
                notifyObserver();
            }
        }
    }
}
