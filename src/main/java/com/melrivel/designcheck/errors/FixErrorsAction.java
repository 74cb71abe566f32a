/*
 * Action that clears the way to the assembly properties dialog. It builds the edit dialog's title
 * from the rendered root's display name. It then hides any modal dialogs showing the
 * new-from-template title, or else that edit title. Finally it asks the editor's edit-properties
 * action to run.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.actions.EditEnclosurePropertiesAction;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FixErrorsAction extends DesignerAction {

	private final Editor3D editor;
	public FixErrorsAction(Editor3D editor) {
		this.editor = editor;
		setName("Properties");
		setShortDescription("Go to Assembly Propreties to fix problems");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Close all dialogs that could be blocking the Assembly Properties dialog
		
		String editName = "Edit Assembly - ";
		Renderer3D renderer = editor.getRenderer();
		Optional<Thing3D> root = renderer.getThingToRender();
		if(root.isPresent()) {
			// With no rendered root, the title stays as "Edit Assembly - " alone.
			editName += root.get().getDisplayName();
		}
		
		// Find all modal dialogs to set invisible
		java.util.List<Dialog> dialogs = new ArrayList<Dialog>();
		// The template dialog takes precedence: when it is showing, edit dialogs are not searched
		// for.
		if(DialogHelper.isModalDialogShowing("New Assembly from Template")) {
			dialogs.addAll(DialogHelper.getModalDialogsShowing("New Assembly from Template"));
		}
		else if(DialogHelper.isModalDialogShowing(editName)) {
			dialogs.addAll(DialogHelper.getModalDialogsShowing(editName));
		}
		
		// Hide the blocking dialogs
		for(Dialog dialog : dialogs) {
			dialog.setVisible(false);
		}
		
		EditEnclosurePropertiesAction editAction = this.editor.getActionManager().getEditEnclosurePropertiesAction();
		// If the action manager has no edit action, the dialogs stay hidden and nothing opens.
		if(null != editAction) {
			editAction.onDummyAction(true);
		}
		
	}

}
