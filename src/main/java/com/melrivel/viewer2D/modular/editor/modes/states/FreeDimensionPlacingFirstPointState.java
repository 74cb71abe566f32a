/*
 * First step of sketching a free dimension line: the mouse release fixes where the line starts,
 * optionally anchored to a snap point under the cursor, and hands control to the second-point
 * state. The hovered object is held through a weak observer passed in at construction. Mouse
 * movement only repaints. Drawing shows the line's attachment once it exists.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.id.DesignerID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class FreeDimensionPlacingFirstPointState extends DimensionSketchModeState {
	/**
	 * Object that was under the cursor when this state was built; its presence is checked before
	 * each use.
	 */
	private final WeakObserver<Selectable2D> hoverObj;
	
	public FreeDimensionPlacingFirstPointState(DimensionSketchMode dimensionSketchMode, Selectable2D hoverObj) {
		super(dimensionSketchMode);
		super.setUseTextShift(true);
		this.hoverObj = new WeakObserver<Selectable2D>().setObserver(hoverObj);
	}

	@Override
	public void mouseMoved(double[] mousePosinches, boolean quietly) {
		getEditor().repaint();
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		Editor editor = getEditor();
		AbstractDimensionLine drawObj = getDrawObj();
		// An attachment is made only when the line has none, so a line that already has one keeps
		// its start. The attachment is built at the uncorrected mouse position and placed on the
		// side the editor is showing.
		if( drawObj != null && drawObj.getAttach2D() == null ) {
			double[] uncorrectedMousePos = getUncorrectedMousePos();
			Attachment2D attachment = new Attachment2D( uncorrectedMousePos[0], uncorrectedMousePos[1], 0, editor.getParser());
			attachment.setOnSameSide(editor.showingBottom());
			drawObj.setAttach2D(attachment);
			// Only snap-point lines get an anchor, and only while the hovered object still exists
			// and is a snap point; its ID is wrapped in a new DesignerID.
			if( (drawObj instanceof SnapPtDimensionLine) && hoveringSnapPt() ) {
				IsSnapPt snapPt = (IsSnapPt)hoverObj.getObserver().get();
				((SnapPtDimensionLine)drawObj).setAnchorSnapPtID( new DesignerID(snapPt.getID()), editor.getThing2DToDraw());
			}
		}
		// This runs even when no attachment was made, so the line becomes the only selected object
		// before the second point is placed.
		SelectionManager selectionManager = editor.getSelectionManager();
		selectionManager.clearSelectionQuietly();
		selectionManager.addSelectedObject(drawObj);
		setState(DimensionSketchMode.STATE.PLACING_SECOND_PT);		
	}
	
	private boolean hoveringSnapPt() {
		return hoverObj.observerExists() && hoverObj.getObserver().get() instanceof IsSnapPt;
	}

	@Override
	public void mouseDragged(double[] mousePosinches) {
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
		if( getDrawObj() != null && getDrawObj().getAttach2D() != null )
			getDrawObj().getAttach2D().draw(drawAction);		
	}

	@Override
	public String getStateHelpStr() {
		return "Set First Pt";
	}
}
