/*
 * Action for showing CUTOUT objects, reachable through the C mnemonic and a key binding.
 * Triggering it calls checkShows on the editor's menu bar and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorShowCutoutsAction extends EditorAction {

	public EditorShowCutoutsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Cutouts");
		setLongDescription("Display CUTOUT type objects");
		setMnemonicKey(KeyEvent.VK_C);
	}
	
	@Override
	protected void addKeyBindings(){										
		// WHEN_IN_FOCUSED_WINDOW makes the binding active anywhere in the editor's window.
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		// The input map entry and putInActionMap must share this key string so the keystroke
		// reaches this action.
		String showCutouts = getUniqueActionMapKey("Show Cutouts");
		inputMap.put(EditorKeyBindings.SHOW_CUTOUTS, showCutouts);
		putInActionMap(showCutouts);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();	
	}	
}
