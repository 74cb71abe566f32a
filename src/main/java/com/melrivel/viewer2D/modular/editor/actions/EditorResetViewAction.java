/*
 * Binds a keystroke that works anywhere in the editor's window to a view reset. When triggered, it
 * asks the editor to reset its view and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorResetViewAction extends EditorAction {

	public EditorResetViewAction(Editor editor) {	
		super(editor, true);
		setShortDescription("Reset the view");
		setMnemonicKey(KeyEvent.VK_R);
	}
	
	@Override
	protected void addKeyBindings() {
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		// The input map entry and the putInActionMap call must share this one key string, or the
		// keystroke would resolve to no action.
		String resetView = getUniqueActionMapKey("Reset View");
		inputMap.put(EditorKeyBindings.RESET_VIEW, resetView);
		putInActionMap(resetView);	
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		// With no editor set, nothing is reset and no one is notified.
		if (null != editor) {									
			editor.onResetView();
			notifyObserver();
		}		
	}		

}
