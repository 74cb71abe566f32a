/*
 * Help action that passes the release-notes wiki page address to BareBonesBrowserLaunch.openURL
 * when fired, with N as its mnemonic and a tooltip description.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DesignerShowWhatsNewAction extends DesignerAction {

    public DesignerShowWhatsNewAction() {
        setShortDescription("Show what's new for this version");
        setName("Show What's New");
        setMnemonicKey(KeyEvent.VK_N);
    }

    /**
     * Any event, including an onDummyAction event, just opens the page; the event is not
     * inspected.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BareBonesBrowserLaunch.openURL("http://www.enclosure-app.example/wiki/index.php/Release_Notes");
    }
}
