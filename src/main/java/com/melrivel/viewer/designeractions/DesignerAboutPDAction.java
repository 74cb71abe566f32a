/*
 * Defines the About menu action: when fired, it builds a short text of product name, web address,
 * version and build date and shows it in a message dialog parented to the window given at
 * construction.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DesignerAboutPDAction extends DesignerAction {

    public DesignerAboutPDAction(Window window) {
        super(window);
        setName("About Melrivel Designer");
        setMnemonicKey(KeyEvent.VK_B);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The parts are joined with <br> tags, not newlines, so they only appear on separate lines
        // if the dialog renders the text as HTML.
        String eol = "<br>";
        StringBuilder sb = new StringBuilder("Melrivel Designer");
        sb.append(eol);
        sb.append("http://www.enclosure-app.example");
        sb.append(eol);
        sb.append("version: ");
        sb.append("4.8.11");
        sb.append(eol);
        sb.append(" date: ");
        sb.append("Jan08,20");
        DialogHelper.showMessageDialog(window, sb.toString(), "About Melrivel Designer");
    }
}
