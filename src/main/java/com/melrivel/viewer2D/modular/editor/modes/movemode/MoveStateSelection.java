/*
 * Runs a rubber-band selection: a rectangle is attached to the root at the raw press point, grows
 * by the raw pointer delta on each drag, and on release toggles the selection of every drawn thing
 * that intersects it. The rectangle is then detached from the root.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

import java.util.List;

public class MoveStateSelection extends MoveState {

	/**
	 * The rectangle starts at Constants.eps on each side rather than zero.
	 */
	final private Rectangle selectionRect = new Rectangle(Constants.eps,
			Constants.eps, new Parser());

	public MoveStateSelection(MoveSketchMode parent, double[] origPos) {
		super(parent, MOVE_SKETCH_STATE.SELECTING_BOX);
		selectionRect.setType(PathType.SELECTION_RECT);
		initAttachment(origPos);
	}

	private void initAttachment(double[] origPos) {
		final Attachment2D attachment = new Attachment2D(origPos[0], origPos[1],
				0.0, selectionRect.getParser());
		selectionRect.setAttach2D(attachment);
		// Added at the start of the root's attachments without notifying listeners.
		Thing2DModifier.addAttach2DToStartQuietly(getRoot(), attachment);
	}

	@Override
	public void onMouseDragged(double[] deltaPos) {
		// The given snapped delta is ignored; the raw delta makes the box follow the pointer
		// itself.
		selectionRect.growDelta(parent.getUncorrectedDeltaPos());
	}

	@Override
	public void onMouseMoved(double[] mousePos) {
		Logger.getInstance().addEntry("debug",
				"Selection Move -- should never be here");
	}

	@Override
	public void onMousePressed(double[] mousePos) {
		Logger.getInstance().addEntry("debug",
				"Selection Press -- should never be here");
	}

	@Override
	public void onMouseReleased() {
		final List<Thing2D> intersectingThing2Ds = IntersectingThing2DsCollector
				.getThing2DsIntersectingSelectionRect(getRoot(), selectionRect);
		// The root itself is excluded, so it can never be box-selected.
		intersectingThing2Ds.remove(getEditor().getThing2DToDraw());
		final LayerDrawOptions drawOptions = getEditor().getDrawOptions();
		intersectingThing2Ds
				.removeIf(child -> !child.isDrawn(drawOptions));
		SelectionManager selectionManager = getSelectionManager();
		// Each item is toggled quietly and listeners are notified once; without shift the
		// selection was already cleared on press, so every hit is added.
		intersectingThing2Ds.stream().forEach(t->selectionManager.toggleSelectableQuietly(t));
		selectionManager.fireSelectionChangedListeners();
		if (selectionManager.hasSomethingSelected()) {
			parent.setState(MOVE_SKETCH_STATE.NOT_EMPTY);
		} else {
			parent.setState(MOVE_SKETCH_STATE.EMPTY);
		}
		// The rectangle is detached after the state switch; getRoot still works because the parent
		// reference is kept.
		removeFromRoot();
	}

	private void removeFromRoot() {
		getRoot().removeAttach2DQuietly(selectionRect.getAttach2D());
	}

	@Override
	public void onStateExited() {
	}
}
