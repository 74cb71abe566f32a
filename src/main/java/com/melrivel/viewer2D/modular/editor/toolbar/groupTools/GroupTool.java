/*
 * Groups the current selection through EditorPlacementUtils when two or more Thing2Ds are
 * selected. Its undo hook records every selected item as DELETED, while the tool's own undo action
 * type is STATIONARY. An automatic update just reruns the button action.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

public class GroupTool extends GroupingPositionTool {
	public GroupTool(Editor e) { this(e, true);	}

	public GroupTool(Editor e, boolean autoUpdate) { 
		super("Group", e, autoUpdate);
	}

	@Override
	public void onButton() {
		// With fewer than two selected things there is nothing to group, so the button press does
		// nothing.
		if (!getSelectionManager().hasAtLeast2SelectedThing2Ds()) return;

		EditorPlacementUtils.doGroupingInEditor(editor);
	}

	@Override
	protected void storeUndosOnButtonPressed() {
		getSelectionManager().getSelectedThing2Ds().forEach(
			selectedThing -> editor.addUndo(selectedThing, UndoItem.UNDO_ACTION_TYPE.DELETED));
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		this.onButton();
		// Grouping runs no design checks, so an empty result is returned.
		return new DesignCheckResults();
	}	

	@Override
	public void checkVisible() {
		super.checkVisible();
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		// Overrides the parent's MODIFIED.
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}
}
