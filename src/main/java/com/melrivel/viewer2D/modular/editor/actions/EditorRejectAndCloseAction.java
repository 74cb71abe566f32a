/*
 * Discards the face editor's changes and closes it, from a button or the REJECT_AND_CLOSE
 * keystroke while the editor's window has focus.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorRejectAndCloseAction extends EditorAction {
    public EditorRejectAndCloseAction(Editor editor0) {
        super(editor0, true);
        setIcon("/com/melrivel/icons/exit.png");
        setShortDescription("Reject changes and close the Face Editor");
        setMnemonicKey(KeyEvent.VK_R);
    }

    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String rejectAndCloseKey = getUniqueActionMapKey("Reject N Close");
        inputMap.put(EditorKeyBindings.REJECT_AND_CLOSE, rejectAndCloseKey);
        putInActionMap(rejectAndCloseKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(editor!=null) {
            // Each call passes a new DefaultOptionPane to the editor's reject-and-close handling.
            editor.onRejectAndClose(new DefaultOptionPane());
            notifyObserver();
        }
    }
}
