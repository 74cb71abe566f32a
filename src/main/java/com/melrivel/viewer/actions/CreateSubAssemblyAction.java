/*
 * Switches the 3D editor's mode manager to PICK_SUB_ASSEMBLY when triggered. The action itself
 * changes no design data, and unlike its neighbours it sets no mnemonic or accelerator.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.viewer.EDITOR_MODES;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateSubAssemblyAction extends AbstractAction {
	private DesignerApplication app;
	
    public CreateSubAssemblyAction(DesignerApplication app) {
    	this.app = app;
    	
        putValue(Action.SHORT_DESCRIPTION, "Create Sub Assembly");
        putValue(Action.NAME, "Create Sub Assembly");
    }

    public void actionPerformed(ActionEvent e) {
    	app.getEditor3D().getModeManager().setMode(EDITOR_MODES.PICK_SUB_ASSEMBLY);
    }

}
