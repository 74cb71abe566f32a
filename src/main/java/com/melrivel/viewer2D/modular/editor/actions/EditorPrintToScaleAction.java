/*
 * Opens a print-to-scale dialog for the editor's face on the side being shown, but only when the
 * dialog finds a printer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.printorcalibrate.PrintToScaleDialog;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorPrintToScaleAction extends EditorAction {
	public EditorPrintToScaleAction(Editor editor0) {
		super(editor0, true);
		setShortDescription("Print To Scale");
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Without an editor or a face, nothing is shown and the observer is not notified.
        if(editor!= null&& null!= editor.getFace()){

            PrintToScaleDialog printToScaleDialog = new PrintToScaleDialog(editor.getParentAWTWindow(), editor.getFace(), editor.showingBottom());

            // only show the dialog when a printer is available
            if(!printToScaleDialog.isNoPrinters()){
                printToScaleDialog.setVisible(true);
                notifyObserver();
            }
        }
    }
}
