/*
 * Shows a button when the selection holds a footprint. The button opens the parameter dialog for
 * the selected footprint, then has that footprint's assembly parser check its listeners.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class FootprintParameterTool extends ContextButtonTool {

    public FootprintParameterTool(Editor editor, boolean autoUpdate) {
	super("Edit Footprint Options", editor, autoUpdate);
    }

    @Override
    public void onRefreshTool() {
    }

    @Override
    public void onButton() {
	// Acts only on getSelectedThing, while checkVisible looks at every selected item. If the
	// selected thing is not a footprint, the button does nothing.
	Thing2D selected = editor.getSelectionManager().getSelectedThing();
	if (!(selected instanceof Footprint)) {
	    return;
	}
	HelperDialogs.showParameterHelperPanel((Footprint) selected, editor.getParentAWTWindow());
	((Footprint) selected).getAssembly().getParser().checkListeners();
    }

    @Override
    public void checkVisible() {
	// The first footprint found decides: the button shows unless that footprint is a
	// PlaceholderFootprint.
	getComponent().setVisible(false);
	for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
	    if (t instanceof Footprint) {
		getComponent().setVisible(!(t instanceof PlaceholderFootprint));
		break;
	    }
	}
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
	return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
