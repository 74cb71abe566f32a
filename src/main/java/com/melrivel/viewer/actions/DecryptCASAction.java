/*
 * Hands the CAS decryption to CasReader.decryptCAS, passing the application's parent window so its
 * dialogs have an owner. Per the tooltip, the output is saved as a .cas.xml file.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.io.legacy.CasReader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DecryptCASAction extends AbstractAction {
	private DesignerApplication app;
	
    public DecryptCASAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Decrypt CAS File and save as .cas.xml");
        putValue(Action.NAME, "Decrypt Cas");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
    }

    public void actionPerformed(ActionEvent e) {
        CasReader.decryptCAS(this.app.getParentAwtWindow());
    }

}
