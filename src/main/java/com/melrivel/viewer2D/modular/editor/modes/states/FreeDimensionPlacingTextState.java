/*
 * Last step of a free dimension line: each mouse move repositions the line's text, and a release
 * finishes the line and returns the mode to automatic type picking. The constructor turns text
 * shift off, unlike the first-point state, so setTextPosition runs here without it.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class FreeDimensionPlacingTextState extends DimensionSketchModeState {
	
	public FreeDimensionPlacingTextState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
		super.setUseTextShift(false);
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		setTextPosition();
		getEditor().repaint();
	}

	@Override
	public void mousePressed(double[] mousePosInches) {		
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// The line is finished while this state still works on it, and only then does the mode
		// move on.
		finishOffDimensionLine();
		setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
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
		return "Set Text";
	}
}
