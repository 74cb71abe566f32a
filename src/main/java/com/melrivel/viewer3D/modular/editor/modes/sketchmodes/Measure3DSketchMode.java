/*
 * Runs a 3D measuring mode that places a simple dimension line from a first point and then a
 * second point, using snap points. Display, key and mouse events go first to the base sketch mode
 * and then to whichever dimension state object is current. The state object is swapped only
 * through setState, and the constructor starts it at the first-point state. On key release, Escape
 * can exit the mode before the event is forwarded anywhere.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import java.awt.event.KeyEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension.SimpleDimensionFirstPointState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension.SimpleDimensionSecondPointState;

public class Measure3DSketchMode extends Editor3DAbstractSketchMode  {
	
	/**
	 * Selects which state object setState builds; it is not stored itself.
	 */
	public static enum DIMENSION_STATE {
		FIRST_POINT,
		SECOND_POINT
	}

	private Solid parentSolid;
	/**
	 * Receives every forwarded event after the superclass handles it; it is never null once the
	 * constructor has run.
	 */
	private Editor3DSketchModeState currentState;

	public Measure3DSketchMode(ActionEventNotifier notifier) {
		super(notifier, EDITOR_MODES.MEASURE_3D_SKETCH);	
		// Must run before any event arrives, or the forwarding methods would throw a
		// NullPointerException on the empty state.
		initState();
	}
	
	private void initState() {
		setState(DIMENSION_STATE.FIRST_POINT);
	}
	
	@Override
	public void onDisplay(DesignerActionEvent evt) {
		super.onDisplay(evt);
		currentState.onDisplay(evt);
	}

	/**
	 * Each call builds a fresh state object, so anything the previous state held is dropped, even
	 * when the same constant is passed again.
	 */
	public void setState(DIMENSION_STATE state) {
		switch(state) {
		case FIRST_POINT: {
			currentState = new SimpleDimensionFirstPointState();
			break;
		}
		case SECOND_POINT: {
			currentState = new SimpleDimensionSecondPointState();
			break;
		}
		// Falls back to the first-point state for any constant not handled above.
		default: {
			currentState = new SimpleDimensionFirstPointState();
		}
		}
	}

	@Override
	public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
		super.keyTyped(evt);
		currentState.keyTyped(evt);
	}

	@Override
	public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
		// Ensure that escape is always the default for quitting the mode
		if(exitModeOnKeyEscape(evt)) {
			// A release that exits the mode reaches neither the superclass nor the current state.
			return;
		}
		
		super.keyReleased(evt);
		currentState.keyReleased(evt);
	}

	@Override
	public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
		super.keyPressed(evt);
		currentState.keyPressed(evt);
	}

	@Override
	public void onMouseReleased(MouseActionEvent evt) {
		super.onMouseReleased(evt);
		currentState.onMouseReleased(evt);
	}

	@Override
	public void onMousePressed(MouseActionEvent evt) {
		super.onMousePressed(evt);
		currentState.onMousePressed(evt);
	}

	@Override
	public void closeMode() {
	}	

	@Override
	public String toString() {
		return "Simple Dimension Line Mode";
	}

	@Override
	public SimpleDimensionLine3D getDrawThing() {
		// Throws ClassCastException if drawThing holds anything other than a
		// SimpleDimensionLine3D.
		return (SimpleDimensionLine3D) drawThing;
	}

	public Solid getParentSolid() {
		return parentSolid;
	}

	public void setParentSolid(Solid parentSolid) {
		this.parentSolid = parentSolid;
	}

	@Override
	public boolean usesSnapPoints() {
		return true;
	}

}
