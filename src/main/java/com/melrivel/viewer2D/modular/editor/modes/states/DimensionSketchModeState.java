/*
 * Abstract base for the states of dimension sketch mode. Every state reads and writes the
 * in-progress dimension line, the hover object, the mouse position, the font size and the current
 * state through the shared DimensionSketchMode, so the line under construction lives in the mode
 * and not in any state. Subclasses supply the mouse and key handlers. The base supplies lazy
 * creation of a line, positioning of its text, and finishing it into the editor with undo, design
 * check and selection.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.DraggableDimensionText;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public abstract class DimensionSketchModeState {

	/**
	 * Shared mode object; all per-sketch data is read and written through it.
	 */
	protected DimensionSketchMode dimensionSketchMode;
	public DimensionSketchModeState(DimensionSketchMode dimensionSketchMode){
		this.dimensionSketchMode = dimensionSketchMode;
	}

	/**
	 * Does nothing when no line is in progress.
	 */
	public final void setUseTextShift(boolean b){
		AbstractDimensionLine dimensionLine = dimensionSketchMode.getDrawObj();
		if (null != dimensionLine)
			dimensionLine.setUseTextShift(b);
	}
	
	public abstract void mousePressed(double[] mousePosInches);

	public abstract void mouseReleased(double[] mousePosInches);

	public abstract void mouseMoved(double[] mousePosInches, boolean quietly);
	
	public abstract void mouseDragged(double[] mousePosInches);

	public abstract void keyTyped(KeyEvent e);

	public abstract void keyPressed(KeyEvent e);

	public abstract void keyReleased(KeyEvent e);

	/**
	 * By default nothing is drawn; states override this to paint their feedback.
	 */
	public void draw(CanvasDrawAction canvasDrawAction){}

	/**
	 * The draw object is never null when dereferenced here, because a line is created first if
	 * none exists.
	 */
	protected Attachment2D getCurrentDrawObjAttachment() {
		makeDrawObjIfNeeded();
		return getDrawObj().getAttach2D();
	}
	
	/**
	 * Uses the same hover-based type choice as the auto-pick click, but with no fastener cases and
	 * no editability check. A Circle that is also FaceFlats falls through to the snap-point or
	 * free line.
	 */
	protected void makeDrawObjIfNeeded(){
		if(getDrawObj()==null){
			setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			if(hoverObj instanceof Circle && !(hoverObj instanceof FaceFlats))
				setDrawObj(new CircleDimensionLine((Circle) hoverObj));
			else if(hoverObj instanceof IsSnapPt)
				setDrawObj(new SnapPtDimensionLine());
			else
				setDrawObj(new FreeDimensionLine());
			getDrawObj().setFontSize(getFontSize());
			// The attachment starts at the uncorrected mouse position, with zero as its second
			// value.
			Attachment2D attach = new Attachment2D(new ValuePoint2D(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1], getEditor().getParser()), new Value(0.0, getEditor().getParser()));
			// The side flag follows whether the editor is showing the bottom face.
			attach.setOnSameSide( getEditor().showingBottom() );
			getDrawObj().setAttach2D(attach);
		}
	}

	/**
	 * Finishing runs in a fixed order: record the undo, clear the selection, do the principal
	 * placement with the face transform, place the attachment and pass the check result to the
	 * design checker, then freeze the text and release the line. With no line in progress it only
	 * clears the held item.
	 */
	protected void finishOffDimensionLine() {
		Editor editor = getEditor();
		SelectionManager selectionManager = editor.getSelectionManager();
		// put all this stuff in the undo now
		if(getDrawObj()!=null) {
			editor.addUndo(getDrawObj(), UndoItem.UNDO_ACTION_TYPE.ADDED);
			editor.getSelectionManager().clearSelectionQuietly();
			// Placement in the root thing runs before placeAttachment2D, so the design check sees
			// the placed line.
			getDrawObj().onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
			DesignCheckResults placementCheck = editor.placeAttachment2D(getDrawObj().getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, placementCheck, getDrawObj());
			
			// placed text no longer follows the face transform
			for(Selectable2D s : getDrawObj().getDraggables()) {
				if( s instanceof DraggableDimensionText ) {
					DraggableDimensionText textDrag = (DraggableDimensionText)s;
					textDrag.setApplyFaceTrans(false);
				}
			}
			
			// The user-edited font size flag is cleared before the line is handed over.
			getDrawObj().setUserEditedFontSize( false );
			setDrawObj(null);
		} else{
			editor.clearHeldItem();
		}
		selectionManager.addSelectedObject(getDrawObj());
		// In both branches the view is reset and the mode returns to auto-picking for the next
		// dimension.
		editor.onResetView();
		setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
	}

	protected Editor getEditor() {
		return dimensionSketchMode.getEditor();
	}

	protected double[] getUncorrectedMousePos() {
		return dimensionSketchMode.getUncorrectedMousePos();
	}

	protected AbstractDimensionLine getDrawObj() {
		return dimensionSketchMode.getDrawObj();
	}

	/**
	 * Always set the line through this method rather than the mode's setter, so its text is
	 * switched to follow the face transform.
	 */
	protected void setDrawObj(AbstractDimensionLine dimensionLine) {
		dimensionSketchMode.setDrawObj(dimensionLine);
		updateDraggables();
	}
	
	/**
	 * Counterpart of the loop in finishOffDimensionLine: text follows the face transform while
	 * being drawn, and stops once placed.
	 */
	protected void updateDraggables() {
		AbstractDimensionLine dimensionLine = getDrawObj();
		if( null != dimensionLine ) {
			// text being drawn follows the face transform
			for(Selectable2D s : dimensionLine.getDraggables()) {
				if( s instanceof DraggableDimensionText ) {
					DraggableDimensionText textDrag = (DraggableDimensionText)s;
					textDrag.setApplyFaceTrans(true);
				}
			}
		}
	}

	/**
	 * Requires a draw object. Free lines place the text at the mouse point projected by the line;
	 * other types use the raw mouse position.
	 */
	public void setTextPosition() {
		double[] textPos;
		if(getDrawObj() instanceof FreeDimensionLine)
			textPos = ((FreeDimensionLine) getDrawObj()).getProjectedMousePointOnPerp(getUncorrectedMousePos());
		else
			textPos = getUncorrectedMousePos();
		getDrawObj().setTextPosition(textPos);
	}

	protected double getArrowWidth() {
		return dimensionSketchMode.getArrowWidth();
	}
	
	protected double getFontSize() {
		return dimensionSketchMode.getFontSize();
	}

	protected void setState(DimensionSketchMode.STATE state) {
		dimensionSketchMode.setState(state);
	}
	

	/**
	 * Empty help text unless a state overrides it.
	 */
	public String getStateHelpStr() {
		return "";
	}
	
}
