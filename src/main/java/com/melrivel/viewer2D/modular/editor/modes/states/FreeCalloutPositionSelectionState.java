/*
 * Positions a free callout after its anchor point has been fixed. On each move and on a press, the
 * callout's attachment is moved to the mouse, and its end point is recomputed from anchorPt and
 * the mouse position. A release clears the selection, gives the canvas keyboard focus and switches
 * the mode to text entry. Drawing rebuilds the text when flagged, then draws the attachment.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.event.KeyEvent;

public class FreeCalloutPositionSelectionState extends FreeCalloutSketchModeState {

	/**
	 * Fixed for the life of this state; it is set once at construction and only read afterwards.
	 */
	private double[] anchorPt;
	
	public FreeCalloutPositionSelectionState(FreeCalloutSketchMode calloutSketchMode, double[] anchorPt){
		super(calloutSketchMode);
		this.anchorPt = anchorPt;
	}
	
	@Override
	public void mousePressed(double[] mousePosInches) {
		FreeCallout callout = calloutSketchMode.getDrawObj();
		double[] endPt = VecMath.subtract(anchorPt, mousePosInches);
		// The location components are written through setValStr, so the attachment follows the
		// cursor.
		callout.getAttach2D().getLocation().getX().setValStr( mousePosInches[0] );
		callout.getAttach2D().getLocation().getY().setValStr( mousePosInches[1] );
		callout.setEndPt(endPt);
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		calloutSketchMode.setSnapped( calloutSketchMode.SnapTo() );
		calloutSketchMode.getEditor().getSelectionManager().clearSelectionQuietly();
		
		// give the canvas keyboard focus for text entry
		calloutSketchMode.getEditor().getCanvas().getComponent().requestFocus(false);
		calloutSketchMode.getEditor().getCanvas().getComponent().requestFocusInWindow();	
		
		calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ENTERING_TEXT);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// Same update as a press, plus snapping and a repaint, so the preview tracks the cursor.
		calloutSketchMode.setSnapped( calloutSketchMode.SnapTo() );
		FreeCallout callout = calloutSketchMode.getDrawObj();
		double[] endPt = VecMath.subtract(anchorPt, mousePosInches);
		callout.getAttach2D().getLocation().getX().setValStr( mousePosInches[0] );
		callout.getAttach2D().getLocation().getY().setValStr( mousePosInches[1] );
		callout.setEndPt(endPt);

		calloutSketchMode.getEditor().repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {}
	
	@Override
	public void draw(CanvasDrawAction drawAction){
		if(isDrawAble()){
			// The layout is rebuilt only when flagged, and the flag is cleared so later frames
			// reuse it.
			if ( calloutSketchMode.isUpdateText() ) {
				calloutSketchMode.getDrawObj().remakeText2D( drawAction.getDrawOptions() );
				calloutSketchMode.setUpdateText( false );
			}
			calloutSketchMode.getDrawObj().getAttach2D().draw(drawAction);
		}
	}

}
