/*
 * Opens a subassembly editor for a library selection. The constructor caches the name of the
 * selected node's top-level category. displaySubassemblyForEditing warns when the item can't be
 * modified in place, asks the controller for the assembly and, when one is found, shows it in a
 * non-modal 3D editor dialog. It disposes the parent window whenever the selection is a
 * LibraryItem.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.builders.SubassemblyEditor3DBuilder;

import java.awt.HeadlessException;
import java.awt.Window;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class EditSubassemblyDisplay {
	private Window parent;
	private FileTreeNode selectedItem;
	private EditSubassemblyController controller;
	private String topLevelParentName;

	EditSubassemblyDisplay(Window parent, FileTreeNode selectedItem,
			EditSubassemblyController controller) {
		this.parent = parent;
		this.selectedItem = selectedItem;
		this.controller = controller;
		// If the node or its top-level category is missing, topLevelParentName stays null and only
		// a log entry is written.
		try {
		topLevelParentName = selectedItem.getTopLevelParentCategory()
				.getName();
		} catch (NullPointerException e) {
			Logger.getInstance().addEntry("silly", "No Item selected for edit.");
		}
	}

	public void displaySubassemblyForEditing() {
		if(!(selectedItem instanceof LibraryItem)) return;
		
		// The message only informs the user; the copy itself is made inside the controller call
		// below.
		if (!controller.isNotRestrictedToModifyInLibrary(topLevelParentName)) {
			displayModifyItemInPersonalLibrary(parent);
		}
		
		Optional<Assembly> subassembly = controller.
				getSubassemblyToEdit(topLevelParentName, selectedItem);
		if (subassembly.isPresent()) { 
			Editor3D editor = Editor3DFactory.createEditor3D(new SubassemblyEditor3DBuilder(null));

			JDialog dialog = new JDialog();
			dialog.getContentPane().add(editor);
			dialog.pack();
			dialog.setModal(false);
			dialog.setVisible(true);
			// Setting the size after pack replaces the packed size with 1000x800.
			dialog.setSize(1000,800);
			editor.setThing3DToRender(subassembly.get());
			DialogHelper.centerJDialog(dialog);
			dialog.setAlwaysOnTop(true);
		} 
		parent.dispose();
	}

	public void
			displayModifyItemInPersonalLibrary(Window parent)
					throws HeadlessException {

		JOptionPane
				.showMessageDialog(
						parent,
						"<html><body><p style='width: 400px;'>Users are not allowed to modify this item."  
		              +" The editor will now open with a copy, which will be placed in your personal library.</p></body></html>");
	}
}
