/*
 * Asks the user to confirm, then refreshes the online library summary through the shared
 * PartsManager under a wait cursor, and afterwards refreshes the cutout library and fasteners menu
 * and notifies observers.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JOptionPane;

public  class EditorUpdateLibraryAction extends EditorAction {

	public EditorUpdateLibraryAction(IEditor2D editor) {
		super(editor,true,"UPDATE_LIBRARY");	
		
		this.setName("Update Library From Online Library ...");
		this.setShortDescription("Update Personal Library");
	}

	@Override
    public void actionPerformed(DesignerActionEvent e) {
		
		Window window = editor.getParentAWTWindow();
		
		// Only the OK button proceeds; Cancel or closing the dialog returns another value and
		// leaves everything unchanged.
		if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(window, "This may take a few minutes, continue?", "Update Library from Online", JOptionPane.OK_CANCEL_OPTION)) {
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PartsManager.Instance().updateOnlineLibrarySummary(null);
			window.setCursor(Cursor.getDefaultCursor());

			// The menu refresh and notification run only once the update call has returned.
			editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
			notifyObserver();
		}
	}
}
