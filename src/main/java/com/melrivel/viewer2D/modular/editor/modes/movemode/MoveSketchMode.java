/*
 * Runs the selection and move tool as a state machine: this mode stores the pointer and
 * pressed-object data, then forwards each mouse event to currentState. Each MoveState reacts to
 * the event and calls setState to hand over control, and setState builds a new state object on
 * every transition. States read shared data back through this class, such as getPressedObj, the
 * original press position and the selection manager. The press data must therefore be set before
 * an event is forwarded and cleared only after it has been handled.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Cursor;
import java.util.Arrays;

public class MoveSketchMode extends EditorSketchMode {

	public enum MOVE_SKETCH_STATE {
		INIT, EMPTY, SELECTING_BOX, DRAGGING_SOMETHING, NOT_EMPTY
	};

	private MoveState currentState;
	public MoveSketchMode(Editor editor) {
		super(editor);
		// The initial state depends on the selection, so entering the mode with objects already
		// selected starts in NOT_EMPTY.
		initState();
	}

	private void initState() {
		// A placeholder is needed because setState reads currentState's name and calls its exit
		// hook; its INIT name always differs from EMPTY or NOT_EMPTY, so the transition goes
		// ahead.
		currentState=new MoveStateInit();
		if (getSelectionManager().hasSomethingSelected()) {
			setState(MOVE_SKETCH_STATE.NOT_EMPTY);
		} else {
			setState(MOVE_SKETCH_STATE.EMPTY);
		}
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		setCorrectedMousePos(mousePosInches);
		currentState.onMouseMoved(mousePosInches);
		editor.getCanvas().repaint();
	}

	@Override
	public void unsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
		
		// Only records the raw position; the states are not notified.
		setUncorrectedMousePos(mousePosInches);
	}

	/**
	 * Raw, unsnapped pointer position of the last press, which the selection-box state uses as its
	 * corner.
	 */
	private double[] uncorrectedOrigPos = { 0, 0 };

	@Override
	public void mousePressed(double[] mousePosInches) {
		super.mousePressed(mousePosInches);
		// Copied so that later pointer updates do not shift the stored press point.
		uncorrectedOrigPos = Arrays.copyOf(uncorrectedMousePos, 2);
		// The pressed object is set before the state handles the press, because the EMPTY and
		// NOT_EMPTY states decide their next state from it.
		if ((editor.getThing2DToDraw() != null)&&(getHoverObj()!=null)) {
			pressedObj = getHoverObj();
		} else {
			clearPressedObj();
		}
		currentState.onMousePressed(mousePosInches);
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// The state handles the release before pressedObj is cleared, because NOT_EMPTY reads the
		// pressed object to toggle it.
		currentState.onMouseReleased();
		clearPressedObj();
	}

	@Override
	public void mouseDragged(double[] mousePosInches) {
		super.mouseDragged(mousePosInches);
		editor.getStatusBar().setMousePosition(uncorrectedMousePos);
		// States receive the snapped delta, while the status bar shows the raw position.
		currentState.onMouseDragged(correctedDeltaPos);
		editor.getCanvas().repaint();
	}
	
	@Override
	public void mouseExited(double[] mousePosInches) {
		// Leaving the canvas ends a drag or box selection as if the button had been released.
		currentState.onMouseReleased();
		clearPressedObj();
	}

	@Override
	public void focusLost() {
		// Losing focus also ends the gesture, but pressedObj is kept until the next press or
		// release.
		currentState.onMouseReleased();
	}

	@Override
	public boolean onExitMode() {
		if (getHoverObj()!=null) {
			getHoverObj().unHighlight();
		}
		return true;
	}

	@Override
	public String getModeName() {
		return "Move";
	}

	@Override
	public boolean isLineSizable() {
		return false;
	}

	@Override
	public boolean isPotentiallyFillable() {
		return false;
	}

	public double[] getUncorrectedOrigPos() {
		return uncorrectedOrigPos;
	}

	public void setUncorrectedOrigPos(double[] uncorrectedOrigPos) {
		this.uncorrectedOrigPos = uncorrectedOrigPos;
	}

	private Selectable2D pressedObj;

	/**
	 * @return the pressedObj
	 */
	public Selectable2D getPressedObj() {
		return pressedObj;
	}

	/**
	 * @param pressedObj
	 *            the pressedObj to set
	 */
	public void setPressedObj(Selectable2D pressedObj) {
		this.pressedObj = pressedObj;
	}

	public void clearPressedObj() {
		this.pressedObj = null;
	}

	public SelectionManager getSelectionManager() {
		return editor.getSelectionManager();
	}

	public void storeUndoForMove(UndoItem.UNDO_ACTION_TYPE undoType) {
			editor.addUndosForSelectedObjects(undoType);
	}

	public void undoHeldItem() {
		editor.undoHeldItem();
	}

	public void acceptHeldItem() {
		editor.acceptHeldItem();
	}

	public MoveState getCurrentState() {
		return currentState;
	}

	public void setState(MOVE_SKETCH_STATE newState) {
		// A request for the current state does nothing, so the exit hook and state rebuild do not
		// run.
		if (currentState.getMoveName()!=newState) {
			currentState.onStateExited();
			switch(newState) {
			case EMPTY:
				currentState =new MoveStateEmpty(this);
				break;
			case NOT_EMPTY:
				currentState =new MoveStateNotEmpty(this);
				break;
			case SELECTING_BOX:
				// The box state takes the stored raw press position as its corner.
				currentState =new MoveStateSelection(this, uncorrectedOrigPos );
				break;
			case DRAGGING_SOMETHING:
				// The drag state applies the current delta as soon as it is built.
				currentState =new MoveStateDragging(this, correctedDeltaPos, freeEditablePane );
				break;
			case INIT:
				// INIT runs the old state's exit hook, then rebuilds from the current selection,
				// which ends in EMPTY or NOT_EMPTY.
				initState();
				break;
			}
		}
	}

	protected Thing2D getRoot() {
		return editor.getThing2DToDraw();
	}

	protected void  setCursor(Cursor c) {
		editor.setCursor(c);
	}
	
	/**
	 * Passed to each new drag state for its free-editing check.
	 */
	private OptionPane freeEditablePane=new DefaultOptionPane();

	public void setFreeEditablePane(OptionPane freeEditablePane) {
		this.freeEditablePane = freeEditablePane;
	}

}
