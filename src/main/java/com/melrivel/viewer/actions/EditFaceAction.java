/*
 * Switches the 3D editor's mode manager to PICK_THING when triggered by the E mnemonic or the
 * Ctrl+E accelerator; the action changes only the editor mode.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.viewer.EDITOR_MODES;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class EditFaceAction extends AbstractAction {
	private DesignerApplication app;
	
    public EditFaceAction(DesignerApplication app) {
    	this.app = app;
    	
        putValue(Action.SHORT_DESCRIPTION, "Edit a face of your design");
        putValue(Action.NAME, "Edit Face");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent e) {
    	app.getEditor3D().getModeManager().setMode(EDITOR_MODES.PICK_THING);
    }

}
