/*
 * Handles the move tool when something may be selected: the hover cursor is shown on move, a press
 * clears or keeps the selection, a drag on the pressed object switches to dragging, and a release
 * toggles the pressed object in the selection. If the selection becomes empty, control returns to
 * EMPTY.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

import java.awt.Cursor;

public class MoveStateNotEmpty extends MoveState {
	public MoveStateNotEmpty(MoveSketchMode parent) {
		super(parent, MOVE_SKETCH_STATE.NOT_EMPTY);
	}

	@Override
	public void onMouseDragged(double[] deltaPos) {
		// The pressed object is added to the selection before dragging begins, so the drag state
		// moves it along with the rest of the selection.
		getSelectionManager().addSelectedObjectQuietly(parent.getPressedObj());
		parent.setState(MOVE_SKETCH_STATE.DRAGGING_SOMETHING);
	}

	@Override
	public void onMouseMoved(double[] mousePos) {
		if (parent.getHoverObj() != null) {
			parent.setCursor(parent.getHoverObj().getCursor());
		} else {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void onMousePressed(double[] mousePos) {
		// Without shift, pressing clears the selection; pressing empty space then starts a box
		// selection.
		if (!parent.isShifted()) {
			getSelectionManager().clearSelectionQuietly();
		}
		if (parent.getPressedObj() == null) {
			parent.setState(MOVE_SKETCH_STATE.SELECTING_BOX);
		}
	}

	@Override
	public void onMouseReleased() {
		SelectionManager selectionManager = getSelectionManager();
		parent.setCursor(Cursor.getDefaultCursor());
		// Shift-releasing on an object that is already selected unselects it; any other release
		// adds the pressed object, even if it is null.
		if (selectionManager.hasSelectable(parent.getPressedObj())
				&& parent.isShifted()) {
			selectionManager.unselectObject(parent.getPressedObj());
		} else {
			selectionManager.addSelectedObject(parent.getPressedObj());
		}
		// For example, shift-clicking the only selected object empties the selection, and the
		// state falls back to EMPTY.
		if (!selectionManager.hasSomethingSelected()) {
			parent.setState(MOVE_SKETCH_STATE.EMPTY);
		}
	}

	@Override
	public void onStateExited() {
		parent.setCursor(Cursor.getDefaultCursor());
	}

}
