/*
 * Base state for 3D text sketching, whose key, mouse and display handlers are empty. Its
 * finishDrawObj commits the held text to its sheet part's annotation manager and resets the mode
 * to PLACEMENT.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.text3d;

import com.melrivel.things.Part;
import com.melrivel.things.annotation.Text3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Text3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public class Text3DSketchState extends Editor3DSketchModeState {
	@Override
	public void keyPressed(DesignerActionEvent<KeyEvent> evt) {

	}

	@Override
	public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
		super.keyReleased(evt);
	}

	@Override
	public void keyTyped(DesignerActionEvent<KeyEvent> evt) {

	}


	@Override
	protected void finishDrawObj(DesignerActionEvent evt) {
		super.finishDrawObj(evt);
		Text3DSketchMode text3DSketchMode = getSketchMode(evt);
		// The state is reset first, whether or not the text is committed below.
		text3DSketchMode.setState(Text3DSketchMode.TEXT_STATE.PLACEMENT);
		Text3D text3D = text3DSketchMode.getDrawThing();
		List<Part> parentParts = text3DSketchMode.getParentSheetParts();
		// With zero or several parent parts, or empty text, the text is neither added nor placed,
		// but the part list is still cleared.
		if (parentParts.size() == 1 && text3D.hasText()) {
			// The undo entry is recorded on the manager before the text is added to it.
			evt.getSource().addUndo(parentParts.get(0).getAnnotation3DManager(), UndoItem.UNDO_ACTION_TYPE.ADDED);
			parentParts.get(0).getAnnotation3DManager().add(text3D);
			evt.getSource().acceptHeldItem();
			text3DSketchMode.placeDrawThing(evt);
		}
		text3DSketchMode.clearParentSheetParts();
	}

	@Override
	public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {

	}

	@Override
	public void onMousePressed(MouseActionEvent<MouseEvent> evt) {

	}

	@Override
	public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {

	}

	@Override
	public void onDisplay(DesignerActionEvent evt) {
	}

	@Override
	public Text3DSketchMode getSketchMode(DesignerActionEvent evt) {
		// This throws ClassCastException if the current mode is not a Text3DSketchMode.
		return (Text3DSketchMode) evt.getModeManager().getCurrentMode();
	}
}
