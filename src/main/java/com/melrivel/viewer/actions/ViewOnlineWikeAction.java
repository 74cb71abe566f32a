/*
 * Help menu action that opens the online user documentation wiki in the system browser.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class ViewOnlineWikeAction extends AbstractAction {
    
    public ViewOnlineWikeAction() {
        putValue(SHORT_DESCRIPTION, "View Written User Documentation");
        putValue(NAME, "Documentation");
        putValue(MNEMONIC_KEY, KeyEvent.VK_W);
    }
  
    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing is checked or shown in the application itself; all behaviour depends on the
        // launcher helper.
        BareBonesBrowserLaunch.openURL("http://www.cad-vendor.example/wiki/");
    }
}
