/*
 * Toolbar button that swaps each selected placeholder footprint for a fastener the user picks in a
 * dialog. onButton collects the selected PlaceholderFootprint objects and opens PEMsDlg with the
 * metal of the editor's thing, if there is one. If a fastener comes back, it clears the selection
 * and passes each placeholder to EditorPlacementUtils with its own copy. checkVisible uses the
 * same selection filter, so the button shows only while at least one placeholder is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * {@link ReplacePlaceholderWithFastenerTool} will replace the selected placeholders with a fastener selected from
 * {@link com.melrivel.utils.dialogs.PEMsDlg}.  The dialog is given the {@link MetalInfo}
 * of the editor's thing to draw, if there is one.
 */
public class ReplacePlaceholderWithFastenerTool extends ContextButtonTool {

	// initializers
	public ReplacePlaceholderWithFastenerTool(Editor editor) {
		this(editor, true);
	}
	public ReplacePlaceholderWithFastenerTool(Editor editor, boolean initialState) {
		super("Replace With Fastener", editor, initialState);
        getComponent().setToolTipText("Replace placeholder with fastener");
	}


	///////////////////////////////////////////////////////////////////////////////
	// public api methods
	/////////////////////

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}


	///////////////////////////////////////////////////////////////////////////////
	// listener methods
	///////////////////

	@Override
	public void onButton() {
	    final List<PlaceholderFootprint> placeholders = getPlaceholders();
	    // With no placeholder selected, the method returns before the dialog opens and before the
	    // fastener menu is refreshed.
	    if (placeholders.isEmpty()) {
	        return;
        }

        // metal stays null when there is no editor or no thing to draw, and the dialog is then
        // built with a null MetalInfo.
        MetalInfo metal = null;
        if ((null != editor) && (null != editor.getThingToDraw())) {
		    metal = editor.getThingToDraw().getMetal();
        }
		final PEMsDlg dlg = new PEMsDlg(editor.getParentAWTWindow(), metal, false);
		final Optional<Thing2D> fastenerOp = dlg.placeFasteners();
		if (fastenerOp.isPresent()) {
	        editor.getSelectionManager().clearSelection();

            // copy() is called once per placeholder, so each replacement gets a separate Thing2D
            // rather than the single instance the dialog returned.
            placeholders.forEach(placeholder -> EditorPlacementUtils.replacePlaceholderWithThing2D(editor, placeholder, fastenerOp.get().copy()));
        }
		// This refresh runs whether or not the dialog returned a fastener.
		editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
	}

	/**
	 * Keeps only PlaceholderFootprint instances from the current selection; an empty list means no
	 * placeholder is selected.
	 */
	private List<PlaceholderFootprint> getPlaceholders() {
        return getSelectionManager().getSelectedThing2Ds().stream()
                .filter(selectedThing -> selectedThing instanceof PlaceholderFootprint)
                .map(selectedThing -> (PlaceholderFootprint) selectedThing)
                .collect(Collectors.toList());
	}

    @Override
    public void checkVisible() {
        getComponent().setVisible(!getPlaceholders().isEmpty());
    }

}
