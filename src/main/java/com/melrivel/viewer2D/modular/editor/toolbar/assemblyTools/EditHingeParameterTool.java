/*
 * A context toolbar button that opens the hinge parameter dialog for a selected piano hinge. It is
 * shown when any selected thing is a PianoHinge, but pressing it acts only on the single selected
 * thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.hinges.EditHingeParametersDialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class EditHingeParameterTool extends ContextButtonTool
{
    public EditHingeParameterTool(IEditor2D editor, boolean autoUpdate)
    {
        super("Edit Hinge Parameters", (Editor) editor, autoUpdate);
    }

    @Override
    public void onRefreshTool()
    {

    }

    @Override
    public void onButton()
    {
        Thing2D selected = editor.getSelectionManager().getSelectedThing();
        // A null selection also fails instanceof, so the button does nothing unless the primary
        // selection is a PianoHinge.
        if ( !(selected instanceof PianoHinge) ) {
            return;
        }

        PianoHinge hinge = (PianoHinge) selected;

        EditHingeParametersDialogHelper.showDialog(editor,hinge);
    }

    /**
     * Only show this if a PianoHinge is among the selected objects
     */
    @Override
    public void checkVisible() {
        // Hidden first, then shown if at least one selected thing is a PianoHinge; later
        // non-matches never hide it again.
        getComponent().setVisible(false);
        for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
        {
            if(t instanceof PianoHinge)
            {
                getComponent().setVisible(true);
            }
        }
    }

    /**
     * Reports the STATIONARY undo type, as the door tool does.
     */
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
