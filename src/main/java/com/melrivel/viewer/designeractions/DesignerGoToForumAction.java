/*
 * Help action that passes the forum address to BareBonesBrowserLaunch.openURL when fired; it has
 * no parent window and uses F as its mnemonic.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DesignerGoToForumAction extends DesignerAction {

    public DesignerGoToForumAction() {
        setName("Go To Forum");
        setMnemonicKey(KeyEvent.VK_F);
    }

    /**
     * Overriding the ActionEvent overload directly means the DesignerActionEvent overload is never
     * reached.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BareBonesBrowserLaunch.openURL("http://forum.enclosure-app.example");
    }
}
