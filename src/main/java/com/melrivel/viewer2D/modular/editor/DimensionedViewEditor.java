/*
 * Edits dimensioned views. It is not free-editable from construction, and it casts the shared
 * canvas and root thing to dimensioned-view types. It keeps the embedded legacy bitmap out of
 * selection and hover, and always reports that the bottom side is showing.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedViewBitmap_v1;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

public class DimensionedViewEditor extends Editor {

	public DimensionedViewEditor() {
		super();
		setFreeEditable(false);
	}
	
	

	@Override
	public DimensionedViewCanvas getCanvas() {
		return (DimensionedViewCanvas) canvas;
	}
	
	@Override
	public DimensionedViewEditorRootThing getEditorRootThing() {
		if (null != canvas) {
			return (DimensionedViewEditorRootThing) canvas.getEditorRootThing();
		}
		
		return null;
	}

	@Override
	public Thing2D getThingToDraw() {
		if (getEditorRootThing() != null) {
			// Calls the root thing's getThingToDraw, while getThing2DToDraw calls its
			// DimensionedView-typed getter.
			return getEditorRootThing().getThingToDraw();
		}
		
		return null;
	}

	@Override
	public DimensionedView getThing2DToDraw() {
		if (getEditorRootThing() != null) {
			return getEditorRootThing().getThing2DToDraw();
		}
		
		return null;
	}
	
	@Override
	public boolean canSelectThisThing2D(Thing2D t) {
		// Lets not select or hover over the embedded bitmap
		return !(t instanceof DimensionedViewBitmap_v1);
	}
	
	@Override
	public boolean isHoverable(Selectable2D here) {
		// Lets not select or hover over the embedded bitmap
		return !(here instanceof DimensionedViewBitmap_v1) && super.isHoverable(here);
	}

	
	@Override
	public void setShowingBottomFromAction(boolean showingBottom) {
		// dimensioned views always count as showing the bottom
		super.setShowingBottomFromAction(true);
	}
	
	@Override
	public boolean showingBottom() {
		// dimensioned views always count as showing the bottom
		return true;
	}

}
