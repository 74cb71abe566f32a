/*
 * Editor action that opens a fastener dialog and places the chosen fastener. The dialog is given
 * the metal of the thing being drawn, if there is one. A copy of the chosen fastener is sent
 * through the clipboard and then pasted. Observers are notified whether or not a fastener was
 * chosen.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Optional;

public class ChangeFastenerSketchModeAction extends EditorAction
{

    public ChangeFastenerSketchModeAction(IEditor2D editor)
    {
        super(editor, true, "CHANGE_FASTENER");
        setShortDescription("Fastener Selection");
    }

    @Override
    public void actionPerformed(DesignerActionEvent e)
    {
        if (editor != null && editor.getSketchManager() != null)
        {
            // The metal stays null when nothing is being drawn, and that null is what the dialog
            // receives.
            MetalInfo metal = null;
            if (null != editor.getThingToDraw())
            {
                metal = editor.getThingToDraw().getMetal();
            }

            PEMsDlg dlg = new PEMsDlg(editor.getParentAWTWindow(), metal, false);
            Optional<Thing2D> fastenerOp = dlg.placeFasteners();
            if (fastenerOp.isPresent())
            {
                // The selection and clipboard are cleared first, so the paste uses only this one
                // fastener.
                editor.getSelectionManager().clearSelection();
                // copy to clipboard.
                editor.getClipboardManager().clearClipboard();
                // The clipboard gets a copy rather than the thing the dialog returned.
                editor.getClipboardManager().addToClipboard(fastenerOp.get().copy());

                // paste from clipboard.
                editor.getClipboardManager().pasteWithClipboard();
            }
            // This runs even when the dialog returned an empty Optional.
            notifyObserver();
        }
    }
}
