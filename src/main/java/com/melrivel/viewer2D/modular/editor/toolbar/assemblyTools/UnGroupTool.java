/*
 * Toolbar button that ungroups a selected assembly through EditorPlacementUtils. It is visible
 * only when exactly one Thing2D is selected and Thing2DInterrogator reports it as an assembly.
 * storeUndosOnButtonPressed records a DELETED undo for each selected thing, and
 * doUpdateToSelectedObject runs the same ungrouping as a button press.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

public class UnGroupTool extends ContextButtonTool {
    // initializers
    public UnGroupTool(Editor editor) {
        this(editor, true);
    }
    public UnGroupTool(Editor editor, boolean initialState) {
        super("Ungroup", editor, initialState);
    }

    @Override
    public void onButton() {
        final SelectionManager selectionManager = this.getSelectionManager();
        // with nothing selected, ungroup whatever is under the mouse
        if (!selectionManager.hasSelectedThing2Ds() && underMouse != null) {
            selectionManager.setSelectedObject(underMouse);
        }
        // This is checked again because the fallback above only fires when something is under the
        // mouse; with an empty selection nothing is ungrouped.
        if (selectionManager.hasSelectedThing2Ds()) {
        	EditorPlacementUtils.doUngroupingInEditor(editor);
        }
    }

    @Override
    protected void storeUndosOnButtonPressed() {
        // Each selected thing gets its own DELETED undo entry.
        editor.getSelectionManager().getSelectedThing2Ds().forEach(selectedThing ->
                editor.addUndo(selectedThing, UndoItem.UNDO_ACTION_TYPE.DELETED));
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        // The button starts hidden, so a multi-selection or a single non-assembly leaves it
        // invisible.
        getComponent().setVisible(false);

        if (getSelectionManager().has1SelectedThing2D()) {
        	if(Thing2DInterrogator.isAssembly(getSelectionManager().getSelectedThing()))
        	{
        		getComponent().setVisible(true);
        	}
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Always returns empty results, so the outcome of the ungrouping is not reported through
        // this path.
        onButton();
        return new DesignCheckResults();
    }

}
