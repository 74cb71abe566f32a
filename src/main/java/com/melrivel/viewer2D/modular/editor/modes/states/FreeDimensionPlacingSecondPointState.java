/*
 * Second step of a free dimension line. Each mouse move stretches the line's end to the cursor,
 * and a press fixes the end, snapping it to a hovered snap point when the line is a snap-point
 * line. The release then selects the line and moves to setting the perpendicular. The
 * mouseIsPressed flag ties these together: after a press, moves and drags stop changing the end,
 * so the fixed point is not overwritten before release.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.id.DesignerID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class FreeDimensionPlacingSecondPointState extends DimensionSketchModeState {

	/**
	 * Set on press and never cleared in this class; a new state instance starts at false.
	 */
	private boolean mouseIsPressed = false;

	public FreeDimensionPlacingSecondPointState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		FreeDimensionLine drawObj = getDrawObj();
		if( drawObj instanceof SnapPtDimensionLine ) {
			SnapPtDimensionLine dimensionLine = (SnapPtDimensionLine)drawObj;
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			if( hoverObj instanceof IsSnapPt ) {
				IsSnapPt snapPt = (IsSnapPt)hoverObj;
				// The end is stored relative to the line's location: a snap point at root (5, 3)
				// with the line at (2, 1) gives an end of (3, 2).
				dimensionLine.setEndSnapPtID(new DesignerID(snapPt.getID()), getEditor().getThing2DToDraw());
				double dimOrigin[] = dimensionLine.getDLocation();
				double snapOrigin [] = snapPt.toRootCoords();

				dimensionLine.getEnd().getX().setVal( snapOrigin[0] - dimOrigin[0] );
				dimensionLine.getEnd().getY().setVal( snapOrigin[1] - dimOrigin[1] );
			}
		}		

		// Text is recalculated for every line type; if no snap point applied, it uses the end left
		// by the last mouse move.
		drawObj.recalcText();
		mouseIsPressed = true;
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		SelectionManager selectionManager = getEditor().getSelectionManager();
		selectionManager.addSelectedObject( getDrawObj() );
		setState(DimensionSketchMode.STATE.SETTING_PERP);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		if( !mouseIsPressed ) {
			dimensionSketchMode.mouseMovedSuper( mousePosInches, quietly);
			// Makes sure a line exists before its end is read and set below.
			makeDrawObjIfNeeded();

			FreeDimensionLine dimensionLine = getDrawObj();
			double[] loc = dimensionLine.getDLocation();
			// The end is the cursor minus the line's location, the same relative form the press
			// uses.
			dimensionLine.getEnd().getX().setVal(getUncorrectedMousePos()[0] - loc[0]);
			dimensionLine.getEnd().getY().setVal(getUncorrectedMousePos()[1] - loc[1]);

			setTextPosition();
			getEditor().repaint();
		}
	}

	@Override
	public void mouseDragged(double[] mousePosinches) {
		if( !mouseIsPressed ) {
			FreeDimensionLine dimensionLine = getDrawObj();
			// Unlike a move, a drag does not create the line, so nothing happens when none exists.
			if(null != dimensionLine) {
				double[] loc = dimensionLine.getDLocation();
				dimensionLine.getEnd().getX().setVal(getUncorrectedMousePos()[0] - loc[0]);
				dimensionLine.getEnd().getY().setVal(getUncorrectedMousePos()[1] - loc[1]);

				setTextPosition();
				dimensionLine.recalcText();
				getEditor().repaint();
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void draw(CanvasDrawAction drawAction) {
		if( getDrawObj() != null )
			getDrawObj().getAttach2D().draw(drawAction);
	}

	/**
	 * Narrows the type; the cast throws ClassCastException if the mode holds another kind of
	 * dimension line.
	 */
	@Override
	protected FreeDimensionLine getDrawObj() {
		FreeDimensionLine freeDimensionLine = (FreeDimensionLine)super.getDrawObj();
		return freeDimensionLine;
	}

	@Override
	public String getStateHelpStr() {
		return "Set Second Pt";
	}
}
