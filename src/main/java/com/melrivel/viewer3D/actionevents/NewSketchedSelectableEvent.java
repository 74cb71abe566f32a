/*
 * A designer action event that carries, with its publishing editor, the selectable just made by
 * sketching, exposed read-only through getNewSelectable.
 */
package com.melrivel.viewer3D.actionevents;

import com.melrivel.things.Selectable;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class NewSketchedSelectableEvent extends DesignerActionEvent {
	private final Selectable newSelectable;

	public NewSketchedSelectableEvent(IEditor sourcePublisher, Selectable newSketchedSelectable) {
		super(sourcePublisher);
		this.newSelectable = newSketchedSelectable;
	}
	public Selectable getNewSelectable() {
		return newSelectable;
	}
}
