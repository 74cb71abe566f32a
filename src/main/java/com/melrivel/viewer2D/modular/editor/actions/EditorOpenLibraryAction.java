/*
 * Opens the library dialog for the root thing's metal, or for null when the editor has no root
 * thing. If the user picks an item from the cutouts panel, the item is bound to the editor's
 * parser and the editor switches to a placing mode that holds it.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.LibraryDlg;
import com.melrivel.library.LibraryPanels;
import com.melrivel.things.Thing;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class EditorOpenLibraryAction extends EditorAction {
	public EditorOpenLibraryAction(IEditor2D editor) {
		super(editor, true, "OPEN_LIBRARY");
		setName("Open Library ...");
		setShortDescription("Open Main Library");
	}

	@Override
	public void actionPerformed(DesignerActionEvent e) {
        LibraryDlg lib = new LibraryDlg(true, this.editor.getRootThing().map(Thing::getMetal).orElse(null));

        lib.showModal(LibraryPanels.CUTOUTS).ifPresent(thing -> {
            thing.setParser(editor.getParser(), true);
            editor.setMode(new PlaceThing2DsSketchMode(editor, thing)); // to place the library item
            notifyObserver();
        });
        // Runs whether or not the dialog returned an item.
        this.editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
	}
}
