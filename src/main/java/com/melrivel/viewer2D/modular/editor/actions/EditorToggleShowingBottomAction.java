/*
 * Flips which side of the drawn thing is displayed. The T mnemonic and a window-wide key binding
 * both lead to toggleShowingBottom on the editor, after which the observer is notified.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorToggleShowingBottomAction extends EditorAction {
		
	public EditorToggleShowingBottomAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Toggle Which Side of Thing2D To Draw is display (Inside or Outside)");
		setMnemonicKey(KeyEvent.VK_T);
	}
	
	@Override
	protected void addKeyBindings(){										
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		String toggleShowingBottom = getUniqueActionMapKey("Toggle Showing Bottom");
		// The input map entry and putInActionMap share this key string so the keystroke reaches
		// this action.
		inputMap.put(EditorKeyBindings.FLIP_SIDE_SHOWING, toggleShowingBottom);
		putInActionMap(toggleShowingBottom);	
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		// Each call inverts the current side, so two presses return to the starting side.
		this.editor.toggleShowingBottom();
		notifyObserver();
	}	
}
