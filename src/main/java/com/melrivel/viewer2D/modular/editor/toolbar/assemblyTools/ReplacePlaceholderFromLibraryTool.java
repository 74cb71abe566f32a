/*
 * Replaces every selected PlaceholderFootprint with an item picked from the library, giving each
 * placeholder its own copy. The button shows only while at least one placeholder is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.List;
import java.util.stream.Collectors;

public class ReplacePlaceholderFromLibraryTool extends ContextButtonTool {

    public ReplacePlaceholderFromLibraryTool(Editor editor) {
	this(editor, true);
    }

    public ReplacePlaceholderFromLibraryTool(Editor editor, boolean autoUpdate) {
	super("Replace From Library", editor, autoUpdate);
	getComponent().setToolTipText("Replace placeholder with item from library");
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
	return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void onButton() {
	List<PlaceholderFootprint> placeholders = getPlaceholders();
	if (placeholders.isEmpty()) {
	    return;
	}
	// The replacement runs only when the modal dialog returns an item. An empty result leaves the
	// selection and the placeholders unchanged.
	LibraryDlg lib = new LibraryDlg(true);
	lib.showModal().ifPresent(libraryItem -> {
	    editor.getSelectionManager().clearSelection();
	    placeholders.forEach(placeholder -> {
		// Each placeholder gets a separate copy, so no two replaced placeholders share one object.
		EditorPlacementUtils.replacePlaceholderWithThing2D(editor, placeholder, libraryItem.copy());
	    });
	});
	// The menu refresh runs even when no item was chosen.
	editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
    }

    private List<PlaceholderFootprint> getPlaceholders() {
	// Filters and casts in one pass. An empty list means no placeholder is selected.
	return getSelectionManager().getSelectedThing2Ds().stream()
		.filter(selectedThing -> selectedThing instanceof PlaceholderFootprint)
		.map(selectedThing -> (PlaceholderFootprint) selectedThing).collect(Collectors.toList());
    }

    @Override
    public void checkVisible() {
	getComponent().setVisible(!getPlaceholders().isEmpty());
    }

}
