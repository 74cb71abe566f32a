/*
 * Builds a vertical list of toggle items, headed by an "Add All" item, for choosing which
 * visibilities of other visibility dependents a 3D view thing should receive. The constructor
 * fills the list first, then preselects items whose visibility the selected thing already has. The
 * panel listens to each item: choosing "Add All" clears every other item, and choosing any other
 * item clears "Add All". A dependent gets an item only when its view point fits the current
 * dependent's view point.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.viewThing3Ds.ViewPtVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

class ViewThing3DVisibilityPanel
	extends JPanel
	implements VisibilityMenuItemStateChangedListener {

	/**
	 * Holds every item in insertion order with "Add All" first; this is the list the tool reads
	 * after the dialog closes.
	 */
	private final List<VisibilityMenuItem> visMenuItems = new ArrayList<>();

	public ViewThing3DVisibilityPanel(ViewThing3D viewThing3D,
									  List<VisibilityDependent> visibilityDependents,
									  VisibilityDependent currentVisibilityDependent,
									  List<Visibility> selectedThingVisibilities) {

		// Filling must come first because preselection walks visMenuItems. Listeners are already
		// attached by then, so each preselection fires onItemStateChanged.
		fillMenu(viewThing3D, visibilityDependents, currentVisibilityDependent);
		selectCurrentVisibilities(selectedThingVisibilities);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	private void fillMenu(ViewThing3D viewThing3D,
						  List<VisibilityDependent> visibilityDependents,
						  VisibilityDependent currentVisibilityDependent) {

		VisibilityMenuItem addAllItem = new VisibilityMenuItem("Add All", null);
		addItemToMenu(addAllItem);

		// This is null when there is no current dependent, it has no visibility, or the view thing
		// has no view point for that visibility. A null value lets every dependent through the
		// check below.
		ViewPoint currentViewPt = getCurrentViewPt(currentVisibilityDependent, viewThing3D);

		visibilityDependents.stream()
				.filter(visibilityDependent ->
						!visibilityDependent.equals(currentVisibilityDependent))
				.forEachOrdered(visibilityDependent ->
						processAnVisibilityDependent(viewThing3D, visibilityDependent, currentViewPt));
	}

	private ViewPoint getCurrentViewPt(VisibilityDependent currentVisibilityDependent, ViewThing3D viewThing3D) {
		if (null != currentVisibilityDependent) {
			Optional<Visibility> visibility = currentVisibilityDependent.getVisibility();
			if (visibility.isPresent()) {
				Visibility currentVisibility = visibility.get();
				ViewPtVisibility currentViewPtVisibility =
						viewThing3D.getViewPtVisibilityBy(currentVisibility).orElse(null);
				return currentViewPtVisibility == null ? null : currentViewPtVisibility.getViewPt();
			}
		}
		return null;
	}

	private void processAnVisibilityDependent(
			ViewThing3D viewThing3D,
			VisibilityDependent visibilityDependent,
			ViewPoint currentViewPt) {
		if (null != viewThing3D) {
			String name = visibilityDependent.toString();
			Optional<Visibility> vis = visibilityDependent.getVisibility();
			// Dependents without a visibility get no item.
			if (vis.isPresent()) {
				VisibilityMenuItem item =
						new VisibilityMenuItem(name, vis.get());
				ViewPtVisibility viewPtVisibility =
						viewThing3D.getViewPtVisibilityBy(vis.get()).orElse(null);
				ViewPoint viewPt = viewPtVisibility == null ? null : viewPtVisibility.getViewPt();
				// An item is added when either view point is unknown or both are equal. For
				// example, a dependent whose visibility maps to view point B is dropped while the
				// current one maps to A, but it is kept when the current one maps to nothing.
				if (viewPt == null || currentViewPt == null || currentViewPt.equals(viewPt)) {
					addItemToMenu(item);
				}
			}
		}
	}

	private void addItemToMenu(VisibilityMenuItem menuItem) {
		add(menuItem);
		// Registering here means every item, "Add All" included, reports its toggles to this
		// panel.
		menuItem.addVisibilityMenuItemStateChangedListener(this);
		visMenuItems.add(menuItem);
	}

	private void selectCurrentVisibilities(List<Visibility> selectedThingVisibilities) {
		for (VisibilityMenuItem menuItem : visMenuItems) {
			for (Visibility visibility : selectedThingVisibilities) {
				// The "Add All" item returns null from getVisibility. The break stops the inner
				// scan at the first match.
				if (visibility.equals(menuItem.getVisibility())) {
					menuItem.setSelected(true);
					break;
				}
			}
		}
	}

	public List<VisibilityMenuItem> getVisibilityItems() {
		return visMenuItems;
	}

	@Override
	public void onItemStateChanged(VisibilityMenuItem currentItem) {
		// Only selections are handled, so the setSelected(false) calls below fire deselection
		// events that fall through here and do not cascade.
		if (currentItem.isSelected()) {
			if (currentItem.getText().equals("Add All")) {
				deselectAllVisibilities(currentItem);
			} else {
				deselectAddAllItem();
			}
		}
	}

	private void deselectAllVisibilities(VisibilityMenuItem addAllItem) {
		for (VisibilityMenuItem visMenuItem : visMenuItems) {
			if (!visMenuItem.equals(addAllItem)) {
				visMenuItem.setSelected(false);
			}
		}
	}

	private void deselectAddAllItem() {
		for (VisibilityMenuItem visMenuItem : visMenuItems) {
			if (visMenuItem.getText().equals("Add All")) {
				visMenuItem.setSelected(false);
				return;
			}
		}
	}

}
