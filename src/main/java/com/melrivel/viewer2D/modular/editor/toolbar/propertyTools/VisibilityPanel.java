/*
 * Builds a vertical list of toggle items, headed by "Add All", for each visibility dependent other
 * than the current one that has a visibility, with no view point check. Items whose visibility
 * appears in the given list start selected. The panel listens to every item, so selecting "Add
 * All" clears the others and selecting any other item clears "Add All".
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class VisibilityPanel extends JPanel implements VisibilityMenuItemStateChangedListener {

	private final List<VisibilityMenuItem> visMenuItems = new ArrayList<>();

	public VisibilityPanel(List<VisibilityDependent> visibilityDependents, 
			VisibilityDependent visibilityDependent,
			List<Visibility> selectedThingVisibilities) {

		fillMenu(visibilityDependents, visibilityDependent);
		selectCurrentVisibilities(selectedThingVisibilities);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	private void fillMenu(List<VisibilityDependent> visibilityDependents, VisibilityDependent currentVisibilityDependent) {
		VisibilityMenuItem addAllItem = new VisibilityMenuItem("Add All", null);
		addItemToMenu(addAllItem);

		// Dependents equal to the current one or lacking a visibility get no item, and the
		// remaining items follow the input order.
		visibilityDependents.stream()
				.filter(visiblityDependent -> !visiblityDependent.equals(currentVisibilityDependent))
				.filter(visiblityDependent -> visiblityDependent.getVisibility().isPresent())
				.forEachOrdered(visiblityDependent ->
				addItemToMenu(new VisibilityMenuItem(visiblityDependent.toString(), visiblityDependent.getVisibility().get())));
	}

	private void addItemToMenu(VisibilityMenuItem menuItem) {
		add(menuItem);
		menuItem.addVisibilityMenuItemStateChangedListener(this);
		visMenuItems.add(menuItem);
	}
	
	private void selectCurrentVisibilities(List<Visibility> selectedThingVisibilities) {
		for(VisibilityMenuItem menuItem : visMenuItems) {
			// Preselection runs after all listeners are attached, so each item it selects fires
			// onItemStateChanged, which clears "Add All".
			if(hasVisibility(menuItem.getVisibility(), selectedThingVisibilities)) {
				menuItem.setSelected(true);
			}
		}
	}

	private boolean hasVisibility(Visibility menuItemVisibility, List<Visibility> selectedThingVisibilities) {
		return selectedThingVisibilities
				.stream()
				.anyMatch(visibility -> 
					visibility.equals(menuItemVisibility));
	}

	public List<VisibilityMenuItem> getVisibilityItems() {
		return visMenuItems;
	}
	
	@Override
	public void onItemStateChanged(VisibilityMenuItem currentItem) {
		// Deselection events are ignored, so the setSelected(false) calls below do not trigger
		// further clearing.
		if(currentItem.isSelected()) {
			if(currentItem.getText().equals("Add All")) {
				deselectAllVisibilities(currentItem);
			} else {
				deselectAddAllItem();
			}
		}
	}

	private void deselectAllVisibilities(VisibilityMenuItem addAllItem) {
		visMenuItems.stream()
			.filter(visMenuItem -> !visMenuItem.equals(addAllItem))
			.forEachOrdered(visMenuItem -> 
				visMenuItem.setSelected(false));
	}

	private void deselectAddAllItem() {
		for(VisibilityMenuItem visMenuItem : visMenuItems) {
			if(visMenuItem.getText().equals("Add All")) {
				visMenuItem.setSelected(false);
				return;
			}
		}
	}	

}
