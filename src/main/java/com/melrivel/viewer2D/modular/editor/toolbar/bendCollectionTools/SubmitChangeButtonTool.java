/*
 * Two-state Submit/Change button that freezes or reopens one bend collection, using its own label
 * as the state. Submit deactivates the linked combo tool, changes the label to Change and resets
 * the editor's bend collections. Change toggles the selection of each collected bend, makes this
 * combo the active one on the context bar and changes the label back to Submit. Both paths clear
 * the selection first and repaint the canvas at the end.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

class SubmitChangeButtonTool extends ContextButtonTool {
    private final BendCollectionComboTool bendCollectionComboTool;

    // initializers
    public SubmitChangeButtonTool(Editor editor, BendCollectionComboTool bendCollectionComboTool) {
        super("Submit", editor, true);
        this.bendCollectionComboTool = bendCollectionComboTool;
    }

    @Override
    public void onButtonPressed() {
        onButton();
    }

    @Override
    public void onButton() {
        final SelectionManager selectionManager = getSelectionManager();
        selectionManager.clearSelection();

        // The label doubles as state; any text other than "Submit" takes the Change branch.
        if (getButton().getText().equals("Submit")) {
            setInActive();

            getButton().setText("Change");

            // update to unbent state
            getEditor().resetBendCollections();
        }
        else {
            // This runs after clearSelection above, so the toggling starts from an empty
            // selection.
            for (final BendLine bendLine : bendCollectionComboTool.getBends()) {
                selectionManager.toggleSelectable(bendLine);
            }
            setActive();

            getButton().setText("Submit");
        }

        editor.getCanvas().repaint();
    }

    public boolean isActive() {
        return bendCollectionComboTool.isActive();
    }

    public void setInActive() {
        bendCollectionComboTool.setActive(false);
    }

    public void setActive() {
        // Deactivating the context bar's currently active combo means it stops taking bend
        // additions and removals before this one takes over.
        if (editor.getContextBar().hasActiveBendCollectionComboTool()) {
            editor.getContextBar().getActiveBendCollectionComboTool().setActive(false);
        }
        bendCollectionComboTool.setActive(true);
    }

    @Override
    public UnBentViewCreationEditor getEditor() {
        return (UnBentViewCreationEditor) editor;
    }

    @Override
    public void checkVisible() {
        final boolean visible = !bendCollectionComboTool.isEmpty() && editor instanceof UnBentViewCreationEditor;
        this.getComponent().setVisible(visible);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

}
