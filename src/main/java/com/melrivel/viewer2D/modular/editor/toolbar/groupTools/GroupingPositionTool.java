/*
 * Base for toolbar buttons that act on several selected things at once. It shows the button only
 * when at least two Thing2Ds are selected and the sketch is not in measure mode. It reports
 * MODIFIED as its undo action type. It also gives subclasses a check for whether an entry is at
 * either end of an ordered list of positions.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.LinkedList;

import javax.swing.ImageIcon;

public abstract class GroupingPositionTool extends ContextButtonTool {
	public GroupingPositionTool(ImageIcon icon, Editor e, boolean autoUpdate) {
		super(icon, e, autoUpdate);
	}

	public GroupingPositionTool(String name, Editor e, boolean autoUpdate) {
		super(name, e, autoUpdate);
	}	

	@Override
	public void checkVisible() {
		// Both conditions must hold for the button to show, so entering measure mode hides it even
		// while a multi-selection remains.
		if (getSelectionManager().hasAtLeast2SelectedThing2Ds() && !(this.editor.getSketchManager().getCurrentMode() instanceof MeasureSketchMode)) {
			// we aren't in measure mode
			this.getComponent().setVisible(true);
		} else {
			this.getComponent().setVisible(false);
		}
	}
	
	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}	

	protected boolean isFirstOrLastPosition(LinkedList<PositionThing> positions, PositionThing positionThing) {
		// Matches by equals, and the list must not be empty, since getFirst and getLast throw
		// NoSuchElementException on an empty LinkedList.
		return positions.getFirst().equals(positionThing) || positions.getLast().equals(positionThing);
	}	
}
