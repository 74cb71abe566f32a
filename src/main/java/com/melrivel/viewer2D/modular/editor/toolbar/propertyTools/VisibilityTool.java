package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Toolbar button that opens a dialog for persisting visibilities on the selected 2D Things and
 * notifies registered dependents when the total visibility count or the visibilities change.
 */
public class VisibilityTool extends ContextButtonTool implements TracksVisibilityDependents {
	
	/**
	 * Dependents are held through weak observers, so registering here does not keep a dependent
	 * alive; entries whose observer is gone are pruned on read.
	 */
	protected final List<WeakObserver<VisibilityDependent>> visibilityDependents = new ArrayList<>();
	protected VisibilityDependent currentVisibilityDependent;

	public VisibilityTool(Editor editor) {
		super("Persist Visibility", editor, true);
	}

	@Override
	public void addVisibilityDependent(VisibilityDependent visibilityDependent) {

		// Handle null items
		if (visibilityDependent != null) {
			// Null dependents are ignored, so the list never holds a wrapper around null.
			visibilityDependents.add(new WeakObserver<VisibilityDependent>().setObserver(visibilityDependent));
		}
	}

	/**
	 * Prunes collected observers first, then returns only the dependents still present, so callers
	 * never see empty wrappers.
	 */
	protected List<VisibilityDependent> getVisibilityDependents() {

		visibilityDependents.removeIf(wo -> !wo.observerExists());		// Remove old items in one fell swoop.
		return visibilityDependents.stream()
				.map(wo -> wo.getObserver())
				.filter(o -> o.isPresent())
				.map(o -> o.get())
				.collect(Collectors.toList());								// Return any items that still exist.
	
	}
	
	@Override
	public void clearVisibilityDependents() {
		visibilityDependents.clear();
	}

	@Override
	public void onButtonPressed() {
		this.onButton();
	}

	@Override
	public void onButton() {
		// With no live dependents the dialog is not shown at all.
		List<VisibilityDependent> visibilityDependents = getVisibilityDependents();

		if (visibilityDependents.isEmpty()) {
			return;
		}

		List<Thing2D> selectedThings = getSelectionManager().getSelectedThing2Ds();
		// The current dependent may be null if it was never set.
		VisibilityScrollPane visScrollPane = new VisibilityScrollPane(visibilityDependents, currentVisibilityDependent, selectedThings);

		// The dialog is modal, so the selection list captured above is the one processed after OK.
		int n = JOptionPane.showConfirmDialog(editor, visScrollPane,
				"Persist Visibilities on " + editor.getThing2DToDraw().getDisplayName(),
				JOptionPane.OK_CANCEL_OPTION
		);

		if (n != JOptionPane.OK_OPTION) {
			// If the user didn't accept, absolutely nothing happens.
			// They may have selected new things, added their own visibilities, etc. Nothing happens.
			return;
		}

		// Persist the visibilities
		VisibilityPanel visPanel = visScrollPane.getVisibilityPanel();

		// Take note of the old visibilities so that we can tell if we need to fire an event or not
		// Due to visibilities being a List, we can't rely on event firing alone because if we remove a
		// visibility and add a different one it will dirty the Things unnecesarrily at best, and cause recursion at worst.
		List<List<Visibility>> oldVisibilities = getVisibilities(selectedThings);

		// Go through each selected thing and process
		selectedThings.forEach(
				selectedThing -> processSelectedThing(this.editor.getThingToDraw(), selectedThing, visPanel.getVisibilityItems())
		);

		// Determine if we need to fire the event based on if the number or the contents of the visibilities changed
		if (!oldVisibilities.equals(getVisibilities(selectedThings))) {
			// Prunes and re-reads dependents, so any collected while the dialog was open are
			// skipped.
			getVisibilityDependents().forEach(visibilityDependent -> visibilityDependent.onVisibilityDependentsChanged());
		}
	}

	/**
	 * We need this to decide whether firing the event is necessary, as Visibilities as a List make things more difficult
	 * @param selectedThings the list of selected things
	 * @return a copy of each Thing's Visibilities, in selection order; two results are equal only when
	 * every Thing has the same Visibilities in the same order.
	 */
	private static List<List<Visibility>> getVisibilities(List<Thing2D> selectedThings) {
		return selectedThings.stream()
				.<List<Visibility>>map(selectedThing -> new ArrayList<>(selectedThing.getVisibilityList().getVisibilities()))
				.collect(Collectors.toList());
	}

	/**
	 * Applies the dialog's menu items to one selected Thing and to its matching model Thing found
	 * by root ID and class, which may be null or the same object.
	 */
	static void processSelectedThing(Thing root, Thing2D selectedThing, List<VisibilityMenuItem> visMenuItems) {

		// May be null, and that is OK.
		Thing2D thingInModel = ThingExplorer.findThing2DWithRootID(root, selectedThing.getRootID(), selectedThing.getClass(), false);

		// If the "Add All" menu item is selected, then add all of the items and don't process anything else.
		Optional<VisibilityMenuItem> addAllItem = visMenuItems.stream()
				.filter(visMenuItem -> visMenuItem.getText().equals("Add All") && visMenuItem.isSelected())
				.findAny();

		// If "Add All" is selected, there won't be anything to update the info on.
		if (addAllItem.isPresent()) {

			// Add any visibilities in the list to this Thing. Note that they may already be present.
			addVisibilitiesToSelectedThing(selectedThing, thingInModel, visMenuItems);

		} else {
			// Add/Remove only if the item is a regular menu item.
			// Iterate through the list of visibilities and persist accordingly.
			visMenuItems.stream()
					.filter(visMenuItem -> !visMenuItem.getText().equals("Add All"))
					.forEach(visMenuItem -> processVisibilityMenuItem(visMenuItem, selectedThing, thingInModel));
		}
	}

	/**
	 * A selected item adds its visibility and an unselected one removes it; both calls are
	 * expected to tolerate the visibility already being present or absent.
	 */
	private static void processVisibilityMenuItem(VisibilityMenuItem visMenuItem, Thing2D selectedThing, Thing2D thingInModel) {

		// For each Thing that is selected
		if (visMenuItem.isSelected()) {
			// Add the visibility, which may already be present
			selectedThing.addVisibility(visMenuItem.getVisibility());
			// The model copy is skipped when it is the selected object itself, so each change is
			// applied to one object only once.
			if (thingInModel != null && !thingInModel.equals(selectedThing)) {
				thingInModel.addVisibility(visMenuItem.getVisibility());
			}
		} else {
			// Remove the visibility, which may already have been removed, or never present
			selectedThing.removeVisibility(visMenuItem.getVisibility());
			if (thingInModel != null && !thingInModel.equals(selectedThing)) {
				thingInModel.removeVisibility(visMenuItem.getVisibility());
			}
		}
	}

	/**
	 * Adds every item's visibility quietly, whether or not it is selected, then recalculates IDs
	 * once at the end rather than per addition.
	 */
	private static void addVisibilitiesToSelectedThing(Thing selectedThing, Thing thingInModel, List<VisibilityMenuItem> visMenuItems) {
		// For each Thing that is selected
		for (VisibilityMenuItem visMenuItem : visMenuItems) {
			// Visibilities may already be present on the Thing.
			selectedThing.addVisibilityQuietly(visMenuItem.getVisibility());
			if (null != thingInModel && !thingInModel.equals(selectedThing)) {
				// Add to the model too, if it isn't the same object as the selection.
				thingInModel.addVisibilityQuietly(visMenuItem.getVisibility());
			}
		}
		// Recalculation follows the quiet adds so the ID reflects the full set of visibilities.
		selectedThing.recalcIDFromVisibility();

		// Again, if there is actually a model object, and it isn't the same object as the one
		// in the selection, then recalc the ID for that too.
		if (null != thingInModel && !thingInModel.equals(selectedThing)) {
			thingInModel.recalcIDFromVisibility();
		}
	}

	/**
	 * Reported as stationary because the adds and removes happen inside the dialog operation.
	 */
	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY; // Added/removed within the dialog operation
	}

	/**
	 * The button shows if at least one selected Thing is neither a GrainDirection nor a
	 * PlaceholderFootprint; an empty selection hides it.
	 */
	@Override
	public void checkVisible() {
		boolean visible = getSelectionManager().getSelectedThing2Ds().stream()
				.anyMatch(selectedThing -> !(selectedThing instanceof GrainDirection) && !(selectedThing instanceof PlaceholderFootprint));
		getComponent().setVisible(visible);
	}

	/**
	 * Passed to the dialog on the next button press; it may stay null.
	 */
	public void setCurrentVisibilityDependent(VisibilityDependent currentVisibilityDependent) {
		this.currentVisibilityDependent = currentVisibilityDependent;
	}

}
