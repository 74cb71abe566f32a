/*
 * Opens the shared ask-for-help dialog for the 3D editor and registers H as the action's mnemonic
 * key.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.AskForHelpAction;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class PopUpHelpAction extends Editor3DAction {

    public PopUpHelpAction(Editor3D editor) {
        super(editor);
        setShortDescription("Get help from the Melrivel team");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_H);
        putValue(Action.ACCELERATOR_KEY, KeyEvent.VK_H);
    }

    /**
     * Does nothing when no editor is attached; otherwise passes the editor to
     * AskForHelpAction.askForHelp and then notifies the action's observer.
     */
    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            AskForHelpAction.askForHelp(getEditor());
            notifyObserver();
        }
    }


}
