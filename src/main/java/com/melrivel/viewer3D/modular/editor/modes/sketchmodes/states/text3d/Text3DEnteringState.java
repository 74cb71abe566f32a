/*
 * Sketch state for typing 3D text; typed keys go to the Text3DSketchState handler, which ignores
 * them.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.text3d;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class Text3DEnteringState extends Text3DSketchState {

	@Override
	public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
		super.keyTyped(evt);
	}
}
