/*
 * Action for showing Construction objects, reachable through the N mnemonic and a key binding.
 * Triggering it calls checkShows on the editor's menu bar and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorShowConstructionsAction extends EditorAction {
	
	public EditorShowConstructionsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Constructions");
		setLongDescription("Display Construction type objects ");
		setMnemonicKey(KeyEvent.VK_N);
	}
	
	@Override
	protected void addKeyBindings(){										
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever the editor's window has focus,
		// not only when the editor itself does.
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		// The input map entry and putInActionMap must share this key string so the keystroke
		// reaches this action.
		String showCutouts = getUniqueActionMapKey("Show Constructions");
		inputMap.put(EditorKeyBindings.SHOW_CONSTRUCTIONS, showCutouts);
		putInActionMap(showCutouts);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.editor.getEditorMenuBar().checkShows(); 	
		notifyObserver();
	}	
}
