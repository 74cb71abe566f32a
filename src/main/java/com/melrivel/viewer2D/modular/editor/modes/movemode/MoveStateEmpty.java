/*
 * Handles the move tool when nothing is selected: a press clears the selection unless shift is
 * held, then moves to NOT_EMPTY if an object was pressed or to SELECTING_BOX otherwise.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

public class MoveStateEmpty extends MoveState {
	public MoveStateEmpty(MoveSketchMode parent) {
		super(parent, MOVE_SKETCH_STATE.EMPTY);
	}

	@Override
	public void onMouseDragged(double[] deltaPos) {
		Logger.getInstance().addEntry("debug",
				"empty drag - should not get this");
	}

	@Override
	public void onMouseMoved(double[] mousePos) {
	}

	@Override
	public void onMousePressed(double[] mousePos) {
		if (parent != null) {
			// With shift held, the existing selection is kept so that a box selection can add to
			// it.
			if (!parent.isShifted()) {
				getSelectionManager().clearSelectionQuietly();
			}
			if (parent.getPressedObj() != null) {
				parent.setState(MOVE_SKETCH_STATE.NOT_EMPTY);
			} else {
				parent.setState(MOVE_SKETCH_STATE.SELECTING_BOX);
			}
		}
	}

	@Override
	public void onMouseReleased() {
	}

	@Override
	public void onStateExited() {
	}

}
