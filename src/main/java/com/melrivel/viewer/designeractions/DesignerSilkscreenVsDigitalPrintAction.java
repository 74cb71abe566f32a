/*
 * Help action that passes the address of the face editor wiki section on silkscreen versus digital
 * printing to BareBonesBrowserLaunch.openURL when fired, with P as its mnemonic.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DesignerSilkscreenVsDigitalPrintAction extends DesignerAction {

    public DesignerSilkscreenVsDigitalPrintAction() {
        setName("Silkscreen vs Direct Printing");
        setMnemonicKey(KeyEvent.VK_P);
    }

    /**
     * The address includes a section anchor, so the page opens at that section.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BareBonesBrowserLaunch.openURL("http://www.enclosure-app.example/wiki/index.php/Face_Editor#Adding_graphics_.28silkscreening_or_digital_printing.29");
    }
}
