/*
 * Asks for confirmation, then updates the parts library over HTTP on the calling thread while a
 * wait cursor shows on the editor's window. It then rebuilds the cutout-library and fasteners menu
 * and notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

public class EditorUpdateCutoutLibraryAction extends EditorAction {

	public EditorUpdateCutoutLibraryAction(Editor editor) {
		super(editor, true);
		setName("Update Cutout Library From Online Library ...");
		setShortDescription("Update Personal Cutout Library"); 
		setMnemonicKey(KeyEvent.VK_U);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {									
		Window parentWindow  = editor.getParentAWTWindow();
		int approve = JOptionPane.showConfirmDialog(parentWindow, "This may take a few minutes, continue?", "Update Library from Online", JOptionPane.OK_CANCEL_OPTION);
		// Cancelling or closing the dialog returns a value other than OK_OPTION, which leaves
		// everything unchanged and skips the observer.
		if (approve == JOptionPane.OK_OPTION) {		
			parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PartsManager.Instance().UpdateLibraryOverHTTP();
			parentWindow.setCursor(Cursor.getDefaultCursor());												
			// The menu is rebuilt only after the update call returns, so it is built from the
			// library state the update leaves behind.
			editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
			notifyObserver();	
		}
	}	
}
