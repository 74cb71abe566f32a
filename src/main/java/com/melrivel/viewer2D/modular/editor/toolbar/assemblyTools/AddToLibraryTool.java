/*
 * Copies each selected 2D item and adds the copy to the parts library. A copy that is not an
 * assembly is first wrapped in a group, so every library entry is an assembly. Before the copy is
 * added, the user edits its attributes in a dialog. Copies are detached from their parents quietly
 * inside the loop, and each parent hears onChildrenChanged once, after the loop.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class AddToLibraryTool extends ContextButtonTool {

    public AddToLibraryTool(Editor editor) {
	this(editor, true);
    }

    public AddToLibraryTool(Editor editor, boolean autoUpdate) {
	super("Add To Library", editor, autoUpdate);
	getComponent().setToolTipText("Add Cutout Assembly to Library");
    }

    @Override
    public void onButton() {
	if (getSelectionManager().hasSelectedThing2Ds()) {
	    // A LinkedHashSet keeps each parent once, in the order first met, even when several
	    // selected items share it, so onChildrenChanged runs a single time per parent.
	    Set<Thing2D> parents = new LinkedHashSet<>();
	    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
		Thing2D copyOfItem = t.copyWithAttach2D();
		// A copy that is not an assembly becomes the only member of a new group under the
		// original's attachment parent, built for the side this editor is showing.
		if (!Thing2DInterrogator.isAssembly(copyOfItem)) {
		    copyOfItem = makeSingleCutoutIntoGroup(copyOfItem, t);
		}
		// Only a FaceEditor pulls the copy's presentation to the view.
		if (editor instanceof FaceEditor) {
		    Thing2DGeometryModifier.pullPresentationToView(copyOfItem);
		}
		// remove quietly and collect the parent so it is notified once afterwards
		Optional<Thing2D> thing2DRemoved = copyOfItem.removeFromParentQuietly();
		thing2DRemoved.ifPresent(parents::add);
		try {
		    // The item is added, and the library menu refreshed, only when the dialog returns
		    // true. A BadFormulaException skips the add and is logged as minor, and the loop goes
		    // on with the next item.
		    if (HelperDialogs.editThing2DAttributesDlg(getComponent(), copyOfItem)) {
			PartsManager.Instance().addItem(copyOfItem);
			editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
		    }
		} catch (BadFormulaException ex) {
		    Logger.getInstance().addEntry("minor", "AddToLibraryTool", "DoUpdateToSelectedObject",
			    "bad formula in preference changes");
		}
	    }
	    // call onChildrenChanged for all the parents
	    parents.forEach(Thing2DModifier::onChildrenChanged);
	}
    }

    private Thing2D makeSingleCutoutIntoGroup(Thing2D copyOfItem, Thing2D t) {
	List<Thing2D> thing2Ds = new ArrayList<>(1);
	thing2Ds.add(copyOfItem);
	boolean isShowingBottom = editor.showingBottom();
	return GroupFactory.groupThing2Ds(thing2Ds, t.getAttach2D().getParent(), isShowingBottom);
    }

    @Override
    public void checkVisible() {
	// Hidden first, then shown only when exactly one item is selected and it is not a
	// PlaceholderFootprint.
	getComponent().setVisible(false);
	if (getSelectionManager().has1SelectedThing2D()) {
	    getComponent().setVisible(!(getSelectionManager().getSelectedThing() instanceof PlaceholderFootprint));
	}
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
	return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
