/*
 * Undo action that starts disabled and becomes enabled through its undo-manager callback whenever
 * history exists. Triggering it calls undo on the editor and notifies the observer. The enabled
 * state tracks history only while this action is registered as an UndoStateChangedListener.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.undo.UndoManager;
import com.melrivel.undo.UndoStateChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorUndoAction extends EditorAction implements UndoStateChangedListener {
	
	public EditorUndoAction(Editor editor) {
		super(editor, true);	
		this.setIcon("/com/melrivel/icons/undo.png");
		setShortDescription("Undo last action");
		// Stays disabled until an onUndoStateChanged call reports history, so a disabled Swing
		// action ignores its key binding and cannot undo an empty history.
		setEnabled(false);
		setMnemonicKey(KeyEvent.VK_U);
	}
	
	@Override
	protected void addKeyBindings(){										
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		String undo = getUniqueActionMapKey("UNDO");
		inputMap.put(EditorKeyBindings.UNDO, undo);
		putInActionMap(undo);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		// With no editor set, nothing is undone and no one is notified.
		if(null != editor) {	
			editor.undo();
			notifyObserver();	
		}
	}

	@Override
	public void onUndoStateChanged(UndoManager undoManager) {
	    // disable undo if there's no history
	    setEnabled(undoManager.hasHistory());
		// Observers hear about changes to the enabled state as well as about actual undos.
		notifyObserver();
	}
}
