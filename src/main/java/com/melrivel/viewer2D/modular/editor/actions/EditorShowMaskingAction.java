package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorShowMaskingAction extends EditorAction {
	
	public EditorShowMaskingAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Show Masking");
		setLongDescription("Display Masking Type Objects");
		setMnemonicKey(KeyEvent.VK_M); 
	}
	
	@Override
	protected void addKeyBindings(){										
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		String showMasking = getUniqueActionMapKey("Show Masking");
		inputMap.put(EditorKeyBindings.SHOW_MASKING, showMasking);
		putInActionMap(showMasking);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		this.editor.getEditorMenuBar().checkShows();
		notifyObserver();	
	}	
}
