/*
 * Moves the current selection while the mouse is dragged. On construction it records undo entries
 * for the selection, then creates a single Drag from the selection manager and applies the first
 * delta. Each later drag event reuses that same Drag with the new delta. On release it finishes
 * the drag, clears the "Notched" flag on each selected thing, runs the moved-object design check
 * and hands control to NOT_EMPTY.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.property.BooleanProperty;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.KnowsIfThing2DCanBeSelected;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

public class MoveStateDragging extends MoveState {
	
	/**
	 * Guards against a nested release while the release work is running, because currentState
	 * still points at this object until setState runs at the end.
	 */
	private boolean releasing = false;
	
	private final Drag drag;

	private final OptionPane freeEditablePane;

	public MoveStateDragging(MoveSketchMode parent, double[] firstDelta,
			OptionPane freeOptionPane) {
		super(parent, MOVE_SKETCH_STATE.DRAGGING_SOMETHING);
		this.freeEditablePane = freeOptionPane;
		// Undo entries are recorded before any movement, so they capture the positions from before
		// the drag.
		parent.storeUndoForMove(UndoItem.UNDO_ACTION_TYPE.MODIFIED);
		drag = parent.getSelectionManager().createDrag();
		getEditor().checkFreeEditingAllowed(freeEditablePane);
		// The delta that triggered the switch into this state is applied immediately instead of
		// being lost.
		onMouseDragged(firstDelta);
	}

	@Override
	public void onMouseDragged(double[] deltaPos) {
		SelectionManager selectionManager = getSelectionManager();
		KnowsIfThing2DCanBeSelected knowsIfThing2DCanBeSelected = selectionManager
				.getKnowsIfThing2DCanBeSelected();
		Selectable2D selectedObj = parent.getSelectionManager().getSelected();
		// canDrag receives the selected object even when it is null; nothing moves if it refuses.
		if (knowsIfThing2DCanBeSelected.canDrag(selectedObj)) {
			if (selectedObj != null) {
				// keep the selected object selected, the drag is applied to the selection
				selectionManager.addSelectedObjectQuietly(selectedObj);
			}
			if (drag != null) {
				// The Drag is reused, and its offset is replaced by each event's delta before it
				// is applied.
				drag.setDX(deltaPos[0]);
				drag.setDY(deltaPos[1]);
				selectionManager.DoDrag(drag);
			}
		}
	}
	@Override
	public void onMouseMoved(double[] mousePos) {
		// A move or press in this state means the release was missed, so the machine resets to
		// INIT, which builds the starting state (EMPTY or NOT_EMPTY) without finishing the drag.
		Logger.getInstance().addEntry("debug",
				"Should not get a mouse move in this state");
		parent.setState(MOVE_SKETCH_STATE.INIT);
	}
	@Override
	public void onMousePressed(double[] mousePos) {
		Logger.getInstance().addEntry("debug",
				"should not get a mouse pressed in this state");
		parent.setState(MOVE_SKETCH_STATE.INIT);
	}

	
	@Override
	public void onMouseReleased() {
		if (!releasing) {
			releasing = true;
			getSelectionManager().OnDoneDrag(getEditor());
			getSelectionManager().getSelectedThing2Ds().stream().forEach(this::clearNotchedProperty);
			Thing2DDesignChecker.checkThing2DsForMovedOrAlteredProblems(getEditor(), false);
			releasing = false;
			// The drag always ends in NOT_EMPTY.
			parent.setState(MOVE_SKETCH_STATE.NOT_EMPTY);
		}
	}
	
	private void clearNotchedProperty(Thing2D thing2D) {
		// Removes the property that equals a true "Notched" boolean property.
		thing2D.getProperties().remove(new BooleanProperty("Notched", Boolean.valueOf(true)));
	}

	@Override
	public void onStateExited() {
	}

}
