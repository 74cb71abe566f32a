/*
 * Help action that passes the face editor wiki documentation address to
 * BareBonesBrowserLaunch.openURL when fired, with W as its mnemonic and a tooltip description.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DesignerViewDocumentationAction extends DesignerAction {

    public DesignerViewDocumentationAction() {
        setShortDescription("View Written User Documentation");
        setName("Documentation");
        setMnemonicKey(KeyEvent.VK_W);
    }

    /**
     * The event and any registered components are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BareBonesBrowserLaunch.openURL("http://www.enclosure-app.example/wiki/index.php/Face_Editor");
    }
}
