/*
 * Show Inside variant of the side-change action. Its checkBottom hook answers false, the opposite
 * of the Show Outside variant.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

public class EditorShowInsideAction extends EditorChangeSideAction {
	
	public EditorShowInsideAction(Editor editor) {
		super(editor, "Show Inside");
	}
	
	@Override
	protected boolean checkBottom() {		
		return false;
	}	
}
