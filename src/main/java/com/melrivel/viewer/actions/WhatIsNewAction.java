/*
 * Help menu action that opens the online release notes page in the system browser.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class WhatIsNewAction extends AbstractAction {
    /**
     * Given in the constructor and stored; the browser launch below does not receive it.
     */
    private Window parentWindow;
    
    public WhatIsNewAction(Window parentWindow) {
        putValue(SHORT_DESCRIPTION, "Show what's new for this version");
        putValue(NAME, "Show What's New");
        putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        this.parentWindow = parentWindow;
    }
  
    @Override
    public void actionPerformed(ActionEvent e) {
            // Opens the wiki release notes page; no dialog or error handling is done here.
            BareBonesBrowserLaunch.openURL("http://www.cad-vendor.example/wiki/index.php/Release_Notes");
    }
    
}
