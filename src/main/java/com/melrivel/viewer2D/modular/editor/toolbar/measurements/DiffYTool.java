/*
 * Shows and edits the vertical offset from pt1 to pt2 in face-view coordinates, applying the face
 * transform when the editor has one. Typing a value moves pt2 vertically in that view, converts
 * the result back to root space, and passes the displacement on to pt2's attached movers before it
 * refreshes the points and tools.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.measurements;

import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

public class DiffYTool extends MeasureTool {
	public DiffYTool(Editor e) { super(e, "y difference", false, true); }

	public DiffYTool(Editor e, boolean autoUpdate) { super(e, "y difference", false, autoUpdate); }

	@Override
	public Double getVal() {		
		// Returns NaN until both endpoints have been assigned by MeasureTool.checkVisible.
		if (this.pt1 == null || this.pt2 == null) { return Double.NaN; }

		double[] loc1 = this.pt1.getDLocation();
		double[] loc2 = this.pt2.getDLocation();

		ToViewCoordinateTransform faceTrans = this.editor.getFaceTrans();
		if (null != faceTrans) {
			loc1 = faceTrans.convertCoordinateFromRootToView(loc1);
			loc2 = faceTrans.convertCoordinateFromRootToView(loc2);
		}

		// The sign follows view y; for example, view y values of 1 and 4 give 3.
		return loc2[1] - loc1[1];
	}

	@Override
	public void setValStr(String vStr) {		
		if (this.pt1 == null || this.pt2 == null) { return; }

		double[] loc1 = this.pt1.getDLocation();
		double[] loc2 = this.pt2.getDLocation();	

		// The root location from before the edit, which the deltas below are measured from.
		double oldX = loc2[0];
		double oldY = loc2[1];

		ToViewCoordinateTransform faceTrans = this.editor.getFaceTrans();
		if (null != faceTrans) {
			loc1 = faceTrans.convertCoordinateFromRootToView(loc1);
			loc2 = faceTrans.convertCoordinateFromRootToView(loc2);
		}	

		// compute new y
		try {
			// With pt1 at view y 1 and the input "-2", pt2 moves to view y -1, and its view x
			// stays as it was.
			loc2[1] = loc1[1] + Double.parseDouble(vStr); 
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("error", "Bad value type passed in!");
			// Unparseable input is logged and leaves pt2 untouched.
			return;
		}

		if (null != faceTrans) {
			// Once converted back to root space, both coordinates may differ from their old
			// values, so x and y are both stored.
			loc2 = faceTrans.convertCoordinateFromViewToRoot(loc2);
		}	

		double newX = loc2[0];
		double newY = loc2[1];
		double diffX = newX - oldX;
		double diffY = newY - oldY;
	
		this.pt2.getLocation().getX().setValStr(newX);
		this.pt2.getLocation().getY().setValStr(newY);

		// If it's a point, move it and refresh the point's move listener so the selector square moves
		if (this.pt2 instanceof Pt) {
			editor.clearHeldItem();
			for (PointMoveListener m: ((Pt)this.pt2).getMovers()) {
				if (m instanceof AttachPtMoveDeltaListener) {
					editor.addUndo(((AttachPtMoveDeltaListener)m).getAttachment2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);
					// Each attachment is recorded for undo first, then moved by the same
					// root-space delta as pt2.
					m.OnMoved(0., 0., diffX, diffY);
				}
			}

			editor.refreshPoints();
		}

		editor.refreshTools();
	}	
}
