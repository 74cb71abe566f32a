/*
 * Wraps a VisibilityPanel in a 500 by 300 scroll pane with scroll bars shown as needed,
 * preselecting items from the visibilities of one or more selected things.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.Thing;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class VisibilityScrollPane extends JScrollPane {

	private final VisibilityPanel panel;

	public VisibilityScrollPane(
			List<VisibilityDependent> visibilityDependents,
			VisibilityDependent currentVisibilityDependent,
			Thing selectedThing) {
		// A single thing is wrapped in a one-element list and handled like a multi-selection.
		this(visibilityDependents, currentVisibilityDependent, Arrays.asList(selectedThing));
	}

	public VisibilityScrollPane(
			List<VisibilityDependent> visibilityDependents,
			VisibilityDependent currentVisibilityDependent,
			List<? extends Thing> selectedThings) {

		panel = new VisibilityPanel(visibilityDependents, currentVisibilityDependent, getVisibilities(selectedThings));
		setPreferredSize(new Dimension(500, 300));
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVisible(true);
		getViewport().add(panel);
	}

	private List<Visibility> getVisibilities(List<? extends Thing> selectedThings) {
		// Flattens every selected thing's visibilities into one list and keeps duplicates, so an
		// item starts selected when any selected thing has its visibility. An empty selection
		// leaves every item unselected.
		return selectedThings.stream()
				.flatMap(selectedThing -> selectedThing.getVisibilityList().getVisibilities().stream())
				.collect(Collectors.toList());
	}

	public VisibilityPanel getVisibilityPanel() {
		return panel;
	}

}
