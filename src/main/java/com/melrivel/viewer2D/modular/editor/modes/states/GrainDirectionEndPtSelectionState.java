/*
 * Second step of a grain direction: each move stretches its end from the anchor to the corrected
 * cursor. A release clears the selection, gives focus back to the canvas, returns the mode to
 * anchor selection, checks the end and finishes the mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public class GrainDirectionEndPtSelectionState extends GrainDirectionSketchModeState {

	public GrainDirectionEndPtSelectionState(GrainDirectionSketchMode grainDirectionSketchMode) {
		super(grainDirectionSketchMode);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		GrainDirection grainDirection = getDrawObj();
		// Skipped until a grain direction with an attachment exists, though a repaint still
		// happens.
		if( null != grainDirection && null != grainDirection.getAttach2D() ){
			double[] anchorPt = grainDirection.getDLocation();
			// The end is stored relative to the anchor: an anchor at (1, 1) and a cursor at (4, 5)
			// give an end of (3, 4).
			double[] endPt = VecMath.subtract(grainDirectionSketchMode.getCorrectedMousePos(), anchorPt);
			grainDirection.setEnd(endPt);
		}
		getEditor().repaint();
	}

	@Override
	public void mousePressed(double[] mousePosInches) {		
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		Editor editor = getEditor();
		editor.getSelectionManager().clearSelectionQuietly();
		// Focus goes back to the canvas component, so later key events go to it.
		editor.getCanvas().getComponent().requestFocus(false);
		editor.getCanvas().getComponent().requestFocusInWindow();
		grainDirectionSketchMode.setState(GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.ANCHOR_SELECTION);
		// The draw object exists only if a press in the anchor state created it.
		GrainDirection grainDirection = grainDirectionSketchMode.getDrawObj();
		if( null != grainDirection ){
			grainDirection.checkEnd();
		}
		finishMode();
	}

}
