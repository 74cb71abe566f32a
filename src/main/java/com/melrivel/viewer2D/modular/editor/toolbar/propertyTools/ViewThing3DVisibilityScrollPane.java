/*
 * Wraps a ViewThing3DVisibilityPanel in a scroll pane with a preferred size of 500 by 300 and
 * scroll bars shown as needed. It seeds the panel with the selected thing's current visibilities
 * so that matching items start selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class ViewThing3DVisibilityScrollPane extends JScrollPane {

	private final ViewThing3DVisibilityPanel panel;

	public ViewThing3DVisibilityScrollPane(
			ViewThing3D viewThing3D,
			List<VisibilityDependent> visibilityDependents,
			VisibilityDependent currentVisibilityDependent,
			Thing2D selectedThing) {

		panel = new ViewThing3DVisibilityPanel(viewThing3D, visibilityDependents, currentVisibilityDependent, selectedThing.getVisibilityList().getVisibilities());
		setPreferredSize(new Dimension(500, 300));
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVisible(true);
		getViewport().add(panel);
	}

	/**
	 * Hands the panel to the caller, which reads the selected items once the dialog closes.
	 */
	public ViewThing3DVisibilityPanel getVisibilityPanel() {
		return panel;
	}

}
