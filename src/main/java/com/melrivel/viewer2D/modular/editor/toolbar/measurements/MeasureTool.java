/*
 * Base for value tools that measure between two Thing2Ds. checkVisible chooses the pair each time
 * it runs, then shows or hides the tool. Subclasses read pt1 and pt2 in getVal and setValStr, and
 * treat a null point as nothing to measure.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.measurements;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.ThingPt;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

import java.util.List;

public abstract class MeasureTool extends ValueTool {
	/**
	 * Both are set or cleared together by checkVisible, and pt2 is the end that subclasses move
	 * when a value is typed.
	 */
	protected Thing2D pt1, pt2;

	public MeasureTool(Editor e, String label, boolean Unitless, boolean autoUpdate) { 
		super(e, label, Unitless, autoUpdate); 
	}

	public Thing2D getPt1() {		
		return this.pt1; 
	}

	public void setPt1(Thing2D pt1) { 
		this.pt1 = pt1;
	}

	public Thing2D getPt2() { 
		return this.pt2; 
	}

	public void setPt2(Thing2D pt2) { 
		this.pt2 = pt2;
	}

	@Override
	public void checkVisible() {
		if (getSelectionManager().has2SelectedThing2Ds()) {
			// user selected 2 things
			List<Thing2D> selectedThing2Ds = getSelectionManager().getSelectedThing2Ds();
			// Exactly two selected things take priority over measure mode; they are used in the
			// order of the selection list, and editing is always enabled for them.
			setPt1(selectedThing2Ds.get(0));
			setPt2(selectedThing2Ds.get(1));
	
			getComponent().setVisible(true);
			getTextField().setEnabled(true);
			return;
		} 

		if (getEditor().getSketchManager().getCurrentMode() instanceof MeasureSketchMode) {
			MeasureSketchMode measureMode = (MeasureSketchMode)getEditor().getSketchManager().getCurrentMode();
			ThingPt measurePt1 = measureMode.getPt1();
			ThingPt measurePt2 = measureMode.getPt2();
			if ((null != measurePt1) && (null != measurePt2)) {
				// mouse selected 2 points
				setPt1(measurePt1);
				setPt2(measurePt2);

				getComponent().setVisible(true);
				Thing2D moveyThing = measurePt2.getThing2DOfInterest();
				// In measure mode, edits are allowed only when the thing behind pt2 can be
				// selected and is not locked, because typing a value moves pt2.
				getTextField().setEnabled(isMeasuredThingMoveable(moveyThing));
				return;
			}
		}

		// otherwise hide text field
		getComponent().setVisible(false);
		// Clearing the points makes subclasses return NaN and ignore typed values until a new pair
		// is found.
		this.setPt1(null);
		this.setPt2(null);
	}

	private boolean isMeasuredThingMoveable(Thing2D moveyThing) {
		return getEditor().canSelectThisThing2D(moveyThing) && !moveyThing.getDesignTraits().isLocked();
	}
}
