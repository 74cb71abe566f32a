/*
 * Action for showing Graphics objects, with the G mnemonic and an Alt+D binding. Triggering it
 * calls checkShows on the editor's menu bar and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EditorShowGraphicsAction extends EditorAction {
		
	public EditorShowGraphicsAction(Editor editor) {		
		super(editor, true);	
		setShortDescription("Show Graphics");
		setLongDescription("Display Graphics type objects ");
		setMnemonicKey(KeyEvent.VK_G);
	}
	
	@Override
	protected void addKeyBindings(){										
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		String showGraphics = getUniqueActionMapKey("Show Graphics");
		// Unlike the sibling show actions, the keystroke is built here instead of being taken from
		// EditorKeyBindings. The letter D differs from the G mnemonic.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK), showGraphics);	
		putInActionMap(showGraphics);		
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();
	}	
}
