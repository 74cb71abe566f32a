/*
 * Toolbar action for a face design check; on action it only notifies observers.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorDesignCheckAction extends EditorAction {
    public EditorDesignCheckAction(Editor e) {
        super(e, true);
        setIcon("/com/melrivel/icons/designCheck.png");
        setShortDescription("Check this face for design problems");
        setMnemonicKey(KeyEvent.VK_D);
    }

    /**
     * Observers are notified although no check is performed here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // TODO Port design check to editor
        notifyObserver();
    }
}
