/*
 * Handles the first click of dimension sketching when no dimension line is in progress. It picks
 * the line type from whatever is under the cursor, then moves the mode on to circle selection or
 * to placing the first point. Circles, and the holes of PEM and Screw fasteners, get a circle
 * dimension. Snap points get a snap-point line, and anything else gets a free line. Moving the
 * mouse only forwards to the mode's own hover handling and repaints; keys and drags do nothing.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class DimensionAutoPickTypeState extends DimensionSketchModeState {
	
	public DimensionAutoPickTypeState(DimensionSketchMode dimensionSketchMode){
		super(dimensionSketchMode);
	}
	
	@Override
	public void mousePressed(double[] mousePosInches) {
		// A click while a line is already being built is ignored by this state.
		if(getDrawObj() == null){
			// The state is reset first; each branch below then replaces it with the state that
			// suits the chosen line type.
			setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			// The branch order decides the type: an object that is both a Circle and an IsSnapPt
			// is dimensioned as a circle.
			if(hoverObj instanceof Circle){
				setDrawObj(new CircleDimensionLine((Circle) hoverObj));
				dimensionSketchMode.setState(DimensionSketchMode.STATE.CIRCLE_SELECTION);
			}else if(hoverObj instanceof PEM){
				PEM pem = (PEM) hoverObj;
				// Fasteners are dimensioned through their hole, not through the fastener object
				// itself.
				setDrawObj(new CircleDimensionLine(pem.getHole()));
				dimensionSketchMode.setState(DimensionSketchMode.STATE.CIRCLE_SELECTION);
			}else if(hoverObj instanceof Screw){
				Screw screw = (Screw) hoverObj;
				setDrawObj(new CircleDimensionLine(screw.getHole()));
				dimensionSketchMode.setState(DimensionSketchMode.STATE.CIRCLE_SELECTION);
			}else if(hoverObj instanceof IsSnapPt){
				setDrawObj(new SnapPtDimensionLine());
				dimensionSketchMode.setState(DimensionSketchMode.STATE.PLACING_FIRST_PT);
			}else{
				setDrawObj(new FreeDimensionLine());
				dimensionSketchMode.setState(DimensionSketchMode.STATE.PLACING_FIRST_PT);
			}
			
			// free dimension lines are only allowed when the editor is free editable;
			// otherwise drop the line and go back to auto picking.
			if(!getEditor().isFreeEditable() && getDrawObj() instanceof FreeDimensionLine 
					&& !(getDrawObj() instanceof SnapPtDimensionLine)){
				setDrawObj(null);
				setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
			}
			// After a rejection the draw object is null, so the font size is applied only to a
			// line that survived the check.
			if (null != getDrawObj())
				getDrawObj().setFontSize(getFontSize());
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// Hover tracking is done by the mode; this state adds only the repaint.
		dimensionSketchMode.mouseMovedSuper(mousePosInches, quietly);
		getEditor().repaint();
	}
	
	@Override
	public void mouseDragged(double[] mousePosInches){}


	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {}
	
	@Override
	public String getStateHelpStr() {
		// Help text shown while the user is still choosing where the dimension starts.
		return "Set First Pt";
	}
	
}
