/*
 * Action for showing Exclusion objects, reachable through the E mnemonic and a key binding.
 * Triggering it calls checkShows on the editor's menu bar and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorShowExclusionsAction extends EditorAction {

	public EditorShowExclusionsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Exclusions");
		setLongDescription("Display Exclusion type objects ");
		setMnemonicKey(KeyEvent.VK_E);
	}
	
	@Override
	protected void addKeyBindings(){										
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever the editor's window has focus,
		// not only the editor.
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		// The input map entry and putInActionMap must share this key string so the keystroke
		// reaches this action.
		String showExclusions = getUniqueActionMapKey("Show Exclusions");
		inputMap.put(EditorKeyBindings.SHOW_EXCLUSIONS, showExclusions);
		putInActionMap(showExclusions);	
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();
	}	
}
