/*
 * A one-button tool that detaches the single selected thing from the visibility the selection
 * editor is currently drawing, then repaints the canvas. The inherited canUseOnSelection decides
 * whether the panel is shown. The tool also stores a replaceable list of VisibilityDependent
 * objects, which the code here only sets and returns.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class Editor3DRemoveVisibilityTool extends Editor3DSelectionEditTool {

    /**
     * Starts as an empty list; the setter replaces the whole reference rather than adding to it.
     */
    private List<? extends VisibilityDependent> visibilityDependents = new ArrayList<>();

    protected DesignerButton removeVisButton;

    public Editor3DRemoveVisibilityTool(Selection3DManipulator selectionEditor) {
        super(selectionEditor, "Remove Visibility Tool", Tool.TOOL_TYPE.REMOVE_VISIBILITY_CONTEXT);

        removeVisButton = new DesignerButton();
        removeVisButton.setText("Remove Visibility");
        // The click calls onButton, and the ActionListener discards the boolean it returns.
        removeVisButton.addActionListener(this::onButton);

        getComponent().add(removeVisButton);
    }

    public boolean onButton(ActionEvent e) {

        GLSelectionManager selectionManager = selectionEditor.getSelectionManager();
        // The tool acts only when exactly one item is selected; that item is cast to Thing, so a
        // selection that is not a Thing throws ClassCastException.
        if (selectionManager.has1Selected()) {
            //we could get any type selected thing.
            Thing selectedThing = (Thing) selectionManager.getSelected();
            if (selectedThing != null) {
                int numVisibilities = selectedThing.getVisibilityList().getVisibilities().size();
                //detach the selected thing from the currently drawn visibility
                selectedThing.removeVisibility(selectionEditor.getDrawOptions().visibility);
                if (numVisibilities != selectedThing.getVisibilityList().getVisibilities().size()) {
                }
                // The canvas is repainted whether or not the thing was actually attached to that
                // visibility.
                selectionEditor.repaintCanvas();

            }
        }
        // Always returns false.
        return false;
    }


    public List<? extends VisibilityDependent> getVisibilityDependents() {
        return visibilityDependents;
    }

    public void setVisibilityDependents(List<? extends VisibilityDependent> visibilityDependents) {
        this.visibilityDependents = visibilityDependents;

    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return canUseOnSelection();
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // Only panel visibility changes here; no values need to be loaded from the selection.
        getComponent().setVisible(isToolVisible(evt));
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        //no reason to update anything
    }

    @Override
    public void refreshTool() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
