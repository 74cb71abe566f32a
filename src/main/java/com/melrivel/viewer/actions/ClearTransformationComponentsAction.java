/*
 * Wraps DesignerApplication.clearTransformations in a Swing action with a name, tooltip and M
 * mnemonic, so menus and buttons can trigger it; all of the work happens in the application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ClearTransformationComponentsAction extends AbstractAction {
	private DesignerApplication app;
	
    public ClearTransformationComponentsAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Clear Transformation Components from assembly");
        putValue(Action.NAME, "Clear Transformations");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_M);
    }

    public void actionPerformed(ActionEvent e) {
    	app.clearTransformations();
    }

}
