/*
 * Opens the X/Y shift dialog for the editor's children, parented to the editor's window, and
 * notifies the observer once the dialog call returns.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShiftChildrenAction extends EditorAction {
	
	public EditorShiftChildrenAction(Editor editor) {
		super(editor, true);	
		setName("Shift Children");	
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		HelperDialogs.getXYShiftDlg(editor.getParentAWTWindow(), editor);
		notifyObserver();
	}	
}
