/*
 * Builds the editor's popup menu by creating an EditorPopupMenu and adding its items in a fixed
 * order. Two groups of items depend on admin flags read from an injected AdminPreferenceProvider.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.google.inject.Inject;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPopupMenu;

public class EditorPopupMenuBuilder {

	private AdminPreferenceProvider adminPreferenceProvider;

	@Inject
	public EditorPopupMenuBuilder(AdminPreferenceProvider adminPreferenceProvider) {
		this.adminPreferenceProvider = adminPreferenceProvider;
	}

	public EditorPopupMenu makePopupMenu(Editor editor) {
		EditorPopupMenu popupMenu = new EditorPopupMenu(editor);

		// Delete is added before everything else, for every user.
		popupMenu.addDeleteMIT();
		// Mechanical admins get visibility and sub-assembly attach items, placed between delete
		// and rotate.
		if (adminPreferenceProvider.isMechanicalAdmin()) {
			popupMenu.addRemoveVisibilityMIT();
			popupMenu.addSubAssemblyAttachOptions();
		}
		popupMenu.addRotateMIT();
		popupMenu.addPropertiesMIT();
		popupMenu.addSendBehindMIT();
		popupMenu.addMergeMIT();
		// Program admins get two further items, added after merge.
		if (adminPreferenceProvider.isProgramAdmin()) {
			popupMenu.addShowThing2DToDrawLocation();
			popupMenu.addDisplayInfoMIT();
		}

		return popupMenu;
	}

}
