/*
 * Third step of a free dimension line, which sets the direction of its perpendicular offset. Each
 * move snaps the perp point to the nearest axis, or, while shift is held, to a snap point's axis,
 * then refreshes the draggables, the text position and the text. A drag instead sets the width
 * directly from the cursor. On release, the unshifted case goes straight to text placement, while
 * the shifted case adds a magnitude step first.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.event.KeyEvent;

public class FreeDimensionSettingPerpDirState extends DimensionSketchModeState {
	public FreeDimensionSettingPerpDirState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
		super.setUseTextShift(false);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		dimensionSketchMode.mouseMovedSuper(mousePosInches, quietly);
		double[] perpPt = calcPerpPt();

		getDrawObj().updatePerpPt(perpPt);
		updateDraggables();
		setTextPosition();
		getDrawObj().recalcText();
		getEditor().repaint();
	}

	/**
	 * Without shift, the raw cursor is snapped to the closest axis. With shift, a hovered snap
	 * point's root coordinates replace the cursor before snapping to that snap point's axis. With
	 * no snap point hovered, the cursor itself is used.
	 */
	private double[] calcPerpPt() {
		FreeDimensionLine dimensionLine = getDrawObj();
		double[] uncorrectedMousePos = getUncorrectedMousePos();
		double[] perpPt = null;
		if( !dimensionSketchMode.isShifted() ) {
			perpPt = EditorPlacementUtils.snapPerpPtToClosestAxis(dimensionLine, uncorrectedMousePos);
		} else {
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			if( hoverObj instanceof IsSnapPt ) {
				IsSnapPt snapPt = (IsSnapPt)hoverObj;
				uncorrectedMousePos = snapPt.toRootCoords();
			}
			perpPt = EditorPlacementUtils.snapPerpPtToSnapPtAxis(dimensionLine, uncorrectedMousePos);
		}
		return perpPt;
	}

	@Override
	public void mouseDragged(double[] mousePosinches) {
		if( getDrawObj() != null ) {
			Attachment2D attachment2D = getDrawObj().getAttach2D();
			double[] endPt = getDrawObj().getEnd().getPt();
			// Width is the signed distance of the cursor from the line's location along the unit
			// normal of the end vector. Example: an end of (4, 0) gives a normal of (0, -1), so a
			// cursor 2 above the location gives a width of -2.
			if(VecMath.magnitudeSquared(endPt) > Constants.eps) {
				double[] perpPt =VecMath.normalize( new double[] {endPt[1], -endPt[0] });
				double width = VecMath.innerProduct(VecMath.subtract(getUncorrectedMousePos(), attachment2D.getDLocation()), perpPt);
				getDrawObj().getWidth().setValStr(width);
			} else {
				double width = VecMath.magnitude(VecMath.subtract(getUncorrectedMousePos(), attachment2D.getDLocation()));
				getDrawObj().getWidth().setValStr(width);				
			}
			setTextPosition();
			getEditor().repaint();
		}
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// Shift is read at release, so whether it is held at that moment decides whether a
		// magnitude step follows.
		if( !dimensionSketchMode.isShifted() )
			setState(DimensionSketchMode.STATE.PLACING_TEXT_FREE);
		else
			setState(DimensionSketchMode.STATE.SETTING_PERP_MAG);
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

	@Override
	protected FreeDimensionLine getDrawObj() {
		FreeDimensionLine freeDimensionLine = (FreeDimensionLine)super.getDrawObj();
		return freeDimensionLine;
	}

	@Override
	public String getStateHelpStr() {
		return "Set Perp Direction";
	}
}
