/*
 * Adds a fastener to the 2D thing being drawn and places it from the selected PEM. onButton needs
 * a thing to draw into and exactly one selection. It takes the metal from the editor's face when
 * there is one and opens the fastener dialog. The chosen fastener is copied, given the PEM's
 * attachment inside the drawn thing, recorded for undo as an addition, and selected in place of
 * the PEM. checkVisible limits the button to a single selected PEM.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.Optional;

/**
 * Button shown while one PEM is selected: the fastener chosen in the fastener dialog is added,
 * attached where the PEM is, and becomes the selection. The PEM stays.
 */
public class AddScrewTool extends ContextButtonTool {

    public AddScrewTool(Editor editor, boolean autoUpdate, String partNum) {
        super("Add Screw " + partNum, editor, autoUpdate);
        this.getComponent().setToolTipText("Add a screw to the selected PEM");
    }

    @Override
    public void onButton() {
        // The PEM type is checked by checkVisible; here only a drawing target and a single
        // selection are required.
        if (editor.getThing2DToDraw() == null || !getSelectionManager().has1SelectedThing2D()) {
            return;
        }
        Thing2D pem = getSelectionManager().getSelectedThing();
        // With no face, the dialog is given null metal.
        MetalInfo metal = (editor.getFace() != null) ? editor.getFace().getMetal() : null;
        Optional<Thing2D> screw = new PEMsDlg(editor.getParentAWTWindow(), metal, false).placeFasteners();
        // A cancelled dialog ends here with nothing changed.
        if (!screw.isPresent()) {
            return;
        }
        Thing2D newScrew = screw.get().copy();
        pem.getAttach2D().copyTo(editor.getThing2DToDraw(), newScrew);
        editor.addUndo(newScrew, getUndoActionType());
        getSelectionManager().clearSelectionQuietly();
        getSelectionManager().setSelectedObject(newScrew);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D()
                && getSelectionManager().getSelectedThing() instanceof PEM);
    }
}
