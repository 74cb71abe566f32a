/*
 * Opens the one selected assembly in a modal editor dialog and puts it back afterwards. onButton
 * detaches the item and clears its attachment, stores an undo entry, then waits on the dialog.
 * When the dialog closes, it re-adds the saved attachment to the old parent, reruns the
 * moved-or-altered design check, and repaints. This tool is passed to the dialog as its
 * Viewer2DParent, and onEdited selects the edited item.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.util.Set;

/**
 * EditAssemblyThing2DTool is a ContextButtonTool that opens the thing2dEditor.
 */
public class EditAssemblyThing2DTool extends ContextButtonTool implements Viewer2DParent {

    /**
     * Constructs a button that opens the selected assembly in an editor
     */
    public EditAssemblyThing2DTool(Editor editor) {
	this(editor, true);
    }

    public EditAssemblyThing2DTool(Editor editor, boolean autoUpdate) {
	super("Edit", editor, autoUpdate);
    }

    @Override
    public void onButtonPressed() {
	onButton();
    }

    @Override
    public void onButton() {
	if (!getSelectionManager().has1SelectedThing2D()) {
	    return;
	}
	Thing2D thingToEdit = getSelectionManager().getSelectedThing();
	Attachment2D attach = thingToEdit.getAttach2D();
	// The parent and attachment are saved before detaching, because the item goes back under them
	// once the dialog closes. The cast expects the parent to be a Thing2D.
	Thing2D thingToEditParent = (Thing2D) thingToEdit.getParent();
	thingToEdit.removeFromParent();
	thingToEdit.setAttach2D(null);
	// The selection is cleared, because the selected item has just been taken out of its parent.
	editor.getSelectionManager().clearSelectionQuietly();
	
	EditorDialog assemblyThing2DEditor = EditorFactory.createAssemblyThing2DEditorDialog(this,
		editor.getParentAWTWindow(), thingToEdit);
	// The dialog opens on the same side, top or bottom, that this editor is showing.
	assemblyThing2DEditor.getEditor().setShowingBottomFromAction(editor.showingBottom());
	
	editor.clearHeldItem();
	// The undo entry is stored before the dialog opens, that is, before any edits are made.
	editor.storeUndo(thingToEdit, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
	
	// The dialog is modal, so the reattach steps below wait until the dialog closes.
	assemblyThing2DEditor.setModal(true);
	assemblyThing2DEditor.showAndRaise();
	
	Thing2DModifier.addAttach2D(thingToEditParent, attach);
	thingToEdit.setAttach2D(attach);
	Thing2DDesignChecker.checkOneThing2DForMovedOrAlteredProblems(editor, thingToEdit, true);
	// A footprint is given back its own assembly after editing.
	if (thingToEdit instanceof Footprint) {
	    Footprint footprint = (Footprint) thingToEdit;
	    footprint.setAssembly(footprint.getAssembly());
	}
	editor.repaint();
	editor.refreshTools();
    }

    @Override
    public void onEdited(Thing t) {
	if (t instanceof Thing2D) {
	    getSelectionManager().setSelectedObject((Thing2D) t);
	}
    }

    @Override
    public void onCloseNoEdit(Thing t) {
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
	return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void onSelected(Thing t) {
	throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
	throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void checkVisible() {
	getComponent().setVisible(false);
	// Visible only when exactly one item is selected and it is an assembly, the same case onButton
	// requires.
	if (getSelectionManager().has1SelectedThing2D()
		&& Thing2DInterrogator.isAssembly(getSelectionManager().getSelectedThing())) {
	    getComponent().setVisible(true);
	}
    }

    @Override
    public Window getParentAwtWindow() {
	return editor.getParentAWTWindow();
    }

}
