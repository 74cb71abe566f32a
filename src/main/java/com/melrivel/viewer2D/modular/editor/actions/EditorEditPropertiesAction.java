/*
 * Opens the attribute dialog for the editor's current Thing2D and commits or rolls back the change
 * through the editor's held item.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorEditPropertiesAction extends EditorAction {
    public EditorEditPropertiesAction(Editor e) {
        super(e, true);
        setName("Edit Properties");
        setShortDescription("Edit Thing2D's Properties");
        setMnemonicKey(KeyEvent.VK_D);  //TODO: Better affinity
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editor.getThing2DToDraw() != null) {
            // Clears the held item first, so the dialog's edits are tracked alone and can be
            // accepted or undone as one change.
            editor.clearHeldItem();

            try {
                // A confirmed dialog accepts the held item; a cancel undoes it.
                if (HelperDialogs.editThing2DAttributesDlg(
                        editor.getParentAWTWindow(),
                        editor.getThing2DToDraw())) {
                    editor.acceptHeldItem();
                }
                else {
                    editor.undoHeldItem();
                }
            }
            catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "CutoutEditor", "editThing2DProperties", "bad formula in thing2D change");
                editor.undoHeldItem();
            }
            notifyObserver();
        }
    }
}
