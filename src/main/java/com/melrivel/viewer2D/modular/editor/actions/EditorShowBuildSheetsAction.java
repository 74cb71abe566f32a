/*
 * Action for showing BuildSheet objects, reachable through the B mnemonic and a key binding.
 * Triggering it calls checkShows on the editor's menu bar and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorShowBuildSheetsAction extends EditorAction {
		
	public EditorShowBuildSheetsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show BuildSheets");
		setLongDescription("Display BuildSheet type objects ");
		setMnemonicKey(KeyEvent.VK_B);                                      
	}
	
	@Override
	protected void addKeyBindings(){										
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever the editor's window has focus,
		// not only when the editor itself does.
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		// The input map entry and putInActionMap must use this same string, or the keystroke would
		// map to no action.
		String showCutouts = getUniqueActionMapKey("Show Build Sheets");
		inputMap.put(EditorKeyBindings.SHOW_BUILDSHEETS, showCutouts);
		putInActionMap(showCutouts);	
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		this.editor.getEditorMenuBar().checkShows(); 
		notifyObserver();
	}	
}
