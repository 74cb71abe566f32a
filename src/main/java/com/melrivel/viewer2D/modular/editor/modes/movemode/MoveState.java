/*
 * Defines the base class for move-mode states: each subclass handles the pointer events that
 * MoveSketchMode forwards to it and reports which enum value it represents. The parent gives
 * access to the editor, canvas, root and selection manager.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

public abstract class MoveState {
	/**
	 * Null only in the INIT placeholder, in which case every helper below returns null.
	 */
	protected MoveSketchMode parent;
	protected MOVE_SKETCH_STATE name;

	public MoveState(MoveSketchMode parent, MOVE_SKETCH_STATE name) {
		super();
		this.parent = parent;
		this.name = name;
	}
	
	public abstract void onMouseMoved(double[] mousePos);
	public abstract void onMouseDragged(double[] correctedDeltaPos);
	public abstract void onMousePressed(double[] mousePos);
	public abstract void onMouseReleased();
	public abstract void onStateExited();

	/**
	 * Compared by setState to skip a transition to the same state.
	 */
	public MOVE_SKETCH_STATE getMoveName() {
		return name;
	}

	protected Editor getEditor() {
		if (parent!=null) {
			return parent.getEditor();
		}
		return null;
	}
	
	protected Canvas getCanvas() {
		if (parent!=null) {
			return parent.getEditor().getCanvas();
		}
		return null;
	}

	protected Thing2D getRoot() {
		if (parent!=null) {
			return parent.getEditor().getThing2DToDraw();
		}
		return null;
	}
	
	protected SelectionManager getSelectionManager() {
		if (parent!=null) {
			return parent.getSelectionManager();
		}
		return null;
	}
}
