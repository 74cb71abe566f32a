/*
 * Deletes the selected 2D objects in the editor through Editor2DUtils, triggered by any of the
 * keystrokes in EditorKeyBindings.DELETE.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EditorDeleteAction extends EditorAction {

	public EditorDeleteAction(Editor editor) {
		super(editor,true);
	    setName("Delete Selected Objects");
	    setShortDescription("Delete");
	    setMnemonicKey(KeyEvent.VK_D);
	}

	protected void addKeyBindings() {
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Every keystroke in the DELETE set maps to one shared unique action key in the editor's
		// focused-window input map, so any of them reaches this action while the window has focus.
		// putInActionMap then binds that key to the action.
		String vkDelete = getUniqueActionMapKey("VK_DELETE");
		for (KeyStroke keyStroke : EditorKeyBindings.DELETE) {
			inputMap.put(keyStroke,vkDelete);
		}
		putInActionMap(vkDelete);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Editor2DUtils.deleteSelectedThing2Ds(editor);		
	}
}
