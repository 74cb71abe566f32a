/*
 * Menu action for the absolute-areas debug display. Each trigger calls checkShows on the editor's
 * menu bar and then notifies the observer, and the action keeps no display state of its own.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowAbsoluteAreasAction extends EditorAction {
		
	public EditorShowAbsoluteAreasAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Absolute Areas");
		setLongDescription("Display absolute areas for debugging ");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();	
	}	
}
