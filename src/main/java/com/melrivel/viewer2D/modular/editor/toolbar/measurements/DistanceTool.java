/*
 * Reads and sets the straight-line distance between the attached locations of pt1 and pt2 in root
 * coordinates, without the face transform. Setting a value keeps the direction from pt1 to pt2 and
 * moves only pt2 along it. Attached movers then receive the resulting displacement.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.measurements;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JOptionPane;

public class DistanceTool extends MeasureTool {
	public DistanceTool(Editor e) { super(e, "distance", false, true); }

	public DistanceTool(Editor e, boolean autoUpdate) { super(e, "distance", false, autoUpdate); }

	@Override
	public Double getVal() {
		if (this.pt1 == null || this.pt2 == null) { return Double.NaN; }
		// This is the length of pt2 minus pt1; for example, (0,0) and (3,4) give 5.
		return VecMath.magnitude(VecMath.subtract(this.pt2.getAttach2D().getDLocation(),this.pt1.getAttach2D().getDLocation()));
	}

	@Override
	public void setValStr(String vStr) {
		if (this.pt1 == null || this.pt2 == null) { return; }

		double[] dv = VecMath.subtract(this.pt2.getAttach2D().getDLocation(),this.pt1.getAttach2D().getDLocation());
		// The direction is kept while the length changes; if the points coincide, atan2(0,0) is 0,
		// so pt2 is moved along +x.
		double angle = Math.atan2(dv[1], dv[0]);

		double d;
		try {
			d = Double.parseDouble(vStr);
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "bad input: " + vStr);
			// Bad input is both logged and reported to the user in a dialog, and nothing has
			// moved.
			JOptionPane.showMessageDialog(this.editor, "Invalid Entry: " + vStr);
			return;
		}

		// add the vector to the first pt
		Value x = new Value(this.pt1.getAttach2D().getLocation().getX());
		Value y = new Value(this.pt1.getAttach2D().getLocation().getY());
		x = x.add(Math.cos(angle)*d);
		// With pt1 at (0,0), pt2 at (3,4) and d = 10, pt2 lands at (6,8); a negative d places it
		// on the opposite side of pt1.
		y = y.add(Math.sin(angle)*d);

		// Computed before setX and setY, so this is the displacement that pt2 undergoes.
		double diffX = x.getVal() - this.pt2.getAttach2D().getLocation().getX().getVal();
		double diffY = y.getVal() - this.pt2.getAttach2D().getLocation().getY().getVal();

		this.pt2.getAttach2D().getLocation().setX(x);
		this.pt2.getAttach2D().getLocation().setY(y);
		
		// If it's a point, move it and refresh the point's move listener so the selector square moves
		if (this.pt2 instanceof Pt) {
			editor.clearHeldItem();
			for (PointMoveListener p: ((Pt)this.pt2).getMovers()) {
				if (p instanceof AttachPtMoveDeltaListener) {
					editor.addUndo(((AttachPtMoveDeltaListener)p).getAttachment2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);
					// Each attachment is recorded for undo before it is shifted by the same delta.
					p.OnMoved(0., 0., diffX, diffY);
				}
			}
			editor.refreshPoints();
		}

		this.editor.refreshTools();
	}
}
