/*
 * Defines how an InformationViewer is laid out. apply runs the four steps in a fixed order, dialog
 * first and button panel last, and then hooks every button inside the containers so that any click
 * calls refreshView.
 */
package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.utils.AWTUtils;

import java.util.List;

import javax.swing.AbstractButton;

public interface InformationViewStyle {

	default void apply(InformationViewer viewer) {
		applyToDialog(viewer);
		applyToCorpLabel(viewer);
		applyToInfoContainers(viewer);
		applyToButtonPanel(viewer);
		viewer.getInfoContainers().stream()
				.flatMap(container -> AWTUtils.getAllComponents(container.getComponent()).stream())
				.filter(AbstractButton.class::isInstance).map(AbstractButton.class::cast)
				.forEach(comp -> AWTUtils.addActionListener(0,
						(e) -> viewer.getViewStyle().refreshView(), comp));
	}

	public void applyToDialog(InformationViewer viewer);

	public void applyToCorpLabel(InformationViewer viewer);

	public void applyToInfoContainers(InformationViewer viewer);

	public void applyToButtonPanel(InformationViewer viewer);

	public List<InformationContainer> getShownContainers();
	
	default void refreshView() {
		// Optionally do something because something changed
	}
	
}
