/*
 * Stands in as a placeholder state with no parent, so that setState has an existing state to
 * compare against and exit while the real starting state is chosen; it ignores every event.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

public class MoveStateInit extends MoveState {
	public MoveStateInit() {
		super(null, MOVE_SKETCH_STATE.INIT);
	}

	@Override
	public void onMouseDragged(double[] deltaPos) {
	}

	@Override
	public void onMouseMoved(double[] mousePos) {
	}

	@Override
	public void onMousePressed(double[] mousePos) {
	}

	@Override
	public void onMouseReleased() {
	}

	@Override
	public void onStateExited() {
	}

}
