/*
 * Show Outside variant of the side-change action. Its checkBottom hook answers true, the opposite
 * of the Show Inside variant.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

public class EditorShowOutsideAction extends EditorChangeSideAction {
	
	public EditorShowOutsideAction(Editor editor) {
		super(editor, "Show Outside");
	}
	
	@Override
	protected boolean checkBottom() {	
		return true;
	}	
}
