/*
 * Radius handle for a thing that has a pattern: dragging resizes the radius through
 * DraggableRadius but keeps the pattern's radii number as it was before the drag.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadAndInnerNumbers;

public class DraggableCircularPattern extends DraggableRadius {

	public DraggableCircularPattern(HasPattern parent, Value radius) {
		// The parent must be a Thing2D as well as HasPattern, or the cast fails.
		super((Thing2D) parent, radius);
	}

	
	@Override
	public void drag(Drag drag) {
		// Read before super.drag so the value from before the resize is kept; it is null when the
		// pattern lacks radius and inner numbers, and then nothing is restored.
		Value spacing = getPatternSpacing();
		super.drag(drag);
		setPatternSpacing(spacing);
	}
	
	private Value getPatternSpacing() {
		Value qty = null;
		Pattern pattern = ((HasPattern) parentThing2D).getPattern();
		if(pattern instanceof HasRadAndInnerNumbers) {
			qty = ((HasRadAndInnerNumbers) pattern).getRadiiNumber();
		}
		return qty;
	}
	
	private void setPatternSpacing(Value s) {
		if(s != null) {
			HasPattern hp = ((HasPattern) parentThing2D);
			HasRadAndInnerNumbers hri = (HasRadAndInnerNumbers) hp.getPattern();
			hri.setRadiiNumber(s);
		}
	}
	
	public String toString() {
		return "DraggableCircularPattern for " + parentThing2D.getName() + " type: " + this.getEditFlavor().toString();
	}
}
