/*
 * Step that follows a shifted perpendicular: the perp direction is kept, and only its length
 * follows the cursor. Each move refreshes the draggables, text position and text, and a release
 * moves on to text placement.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class FreeDimensionSettingPerpMagState extends DimensionSketchModeState {

	public FreeDimensionSettingPerpMagState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}
	
	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		FreeDimensionLine dimensionLine = getDrawObj();
		// The line's origin in root coordinates, so the cursor can be made relative to it.
		double[] origin = dimensionLine.getCoordinate2DTransformer().toRoot2DCoords(new double[] { 0,0});
		double[] perpDir = VecMath.normalize(dimensionLine.getPerpPt().getPt());
		double[] uncorrectedMousePos = VecMath.subtract(getUncorrectedMousePos(), origin);
		// Projecting onto the unit perp direction changes only the length. Example: a perp point
		// of (0, 3) gives a direction of (0, 1), and a cursor offset of (2, 5) projects to (0, 5).
		double[] newPerp = VecMath.project(uncorrectedMousePos, perpDir);
		dimensionLine.updatePerpPt(newPerp);
		updateDraggables();
		
		setTextPosition();
		getDrawObj().recalcText();
		getEditor().repaint();
	}	

	@Override
	public void mousePressed(double[] mousePosInches) {		
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		setState(DimensionSketchMode.STATE.PLACING_TEXT_FREE);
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
		return "Set Perp Magnitude";
	}
}
