/*
 * Menu action for the relative-segments debug display. Each trigger calls checkShows on the
 * editor's menu bar and then notifies the observer, and the action keeps no display state of its
 * own.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowRelativeSegmentsAction extends EditorAction {

	public EditorShowRelativeSegmentsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Relative Segments");
		setLongDescription("Display relative segments for debugging ");
	}
	
	@Override	
	public void actionPerformed(ActionEvent e) {
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();
	}	
}
