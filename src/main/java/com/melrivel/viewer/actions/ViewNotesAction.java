/*
 * Menu action that opens the notes browser for the current design, or shows an error dialog when
 * no assembly is loaded.
 */
package com.melrivel.viewer.actions;

import com.google.inject.Inject;
import com.melrivel.guice.Guicer;
import com.melrivel.things.notes.ITechNoteBrowser;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

public class ViewNotesAction extends DesignerAction {
            
    @Inject
    public ViewNotesAction(){
        putValue(SHORT_DESCRIPTION, "View all notes for this design");
        putValue(NAME, "View Notes");
        putValue(MNEMONIC_KEY, KeyEvent.VK_V);
    }
                
    @Override
    public void actionPerformed(ActionEvent e) {
        // The browser is fetched from the Guice-based factory each time the action fires; if none
        // is returned, the action does nothing.
        ITechNoteBrowser browser = Guicer.make(ITechNoteBrowser.class);
        if(null != browser) {
            // A null root means no assembly is loaded, so an error dialog owned by the browser's
            // owner window is shown instead of the browser.
            if ((browser.getRoot() == null)) {
                DialogHelper.showMessageDialog(browser.getOwner(), "Need to have an assembly in order to view notes", "View Notes Error", JOptionPane.ERROR_MESSAGE);
            } else {
                browser.showAndRaise();
            }
        }
    }
}
