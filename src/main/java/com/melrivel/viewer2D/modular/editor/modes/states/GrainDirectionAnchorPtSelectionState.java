/*
 * First step of sketching a grain direction. A press creates a grain direction with its text
 * hidden, attaches it at the corrected cursor position to the thing being drawn, and stores it in
 * the mode. The release sets its location again and moves to end selection. Mouse movement does
 * nothing in this state.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public class GrainDirectionAnchorPtSelectionState extends GrainDirectionSketchModeState {

	public GrainDirectionAnchorPtSelectionState(GrainDirectionSketchMode grainDirectionSketchMode) {
		super(grainDirectionSketchMode);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		GrainDirection grainDirection = new GrainDirection(getEditor().getParser());	
		grainDirection.setDisplayText( false );
		Editor editor = getEditor();
		double[] loc = grainDirectionSketchMode.getCorrectedMousePos();
		// The attachment goes on the side the editor is showing, and its orientation is adjusted
		// through the face transform when one exists.
		Attachment2D a = Attachment2D.makeAttachment(editor.getThing2DToDraw(), grainDirection, loc, 0, editor.getParser());
		a.setOnSameSide(editor.showingBottom());
		ToViewCoordinateTransform editorTrans = editor.getFaceTrans();
		if(null != editorTrans) {
			editorTrans.adjustAttachmentOrientationFromFaceToStandardView(a, editor.showingBottom());
		}
		grainDirectionSketchMode.setDrawObj(grainDirection);
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		Editor editor = getEditor();
		GrainDirection grainDirection = getDrawObj();
		// The location is set again at release, so the anchor ends up where the button comes up
		// rather than where it went down.
		if(null != grainDirection) {
			double[] loc = grainDirectionSketchMode.getCorrectedMousePos();
			grainDirection.setLocation(loc);
		}
		editor.repaint();
		grainDirectionSketchMode.setState(GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.END_SELECTION);
	}
}
