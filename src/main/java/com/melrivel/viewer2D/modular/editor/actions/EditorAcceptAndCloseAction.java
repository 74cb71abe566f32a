/*
 * Closes the editor with its changes accepted, triggered from a control with the finish icon or
 * from a window-wide keyboard shortcut, then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorAcceptAndCloseAction extends EditorAction {
    public EditorAcceptAndCloseAction(Editor editor) {
        super(editor, true);
        setIcon("/com/melrivel/icons/finish.png");
        setShortDescription("Accept changes and close the Face Editor");
        setMnemonicKey(KeyEvent.VK_A);
    }        

    @Override
    protected void addKeyBindings() {
        // The WHEN_IN_FOCUSED_WINDOW map lets the shortcut fire whenever the editor's window has
        // focus, even when another component in it holds focus.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String acceptAndClose = getUniqueActionMapKey("Accept N Close");
        inputMap.put(EditorKeyBindings.ACCEPT_AND_CLOSE, acceptAndClose);
        putInActionMap(acceptAndClose);
    }     

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without an editor nothing runs, and the observer is not notified either.
        if (editor != null) {
            editor.onAcceptAndClose();
            notifyObserver();
        }
    }
}
