/*
 * Removes the editor's current draw-option visibility from each selected 2D thing and from its
 * matching thing in the model, found by root ID and class. Things whose on-screen copy ends up
 * with no visibilities are deleted through Editor2DUtils and detached from the model. Registered
 * VisibilityDependent listeners are told whenever a thing's visibility count changes. Listeners
 * are held in WeakObserver wrappers and pruned each time they are read. onButtonPressed simply
 * runs onButton, while the undo hook stores only the single selected thing and its attach.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RemoveVisibilityTool extends ContextButtonTool implements TracksVisibilityDependents
{
	/**
	 * Wrappers whose observer no longer exists stay here until the next getVisibilityDependents
	 * call prunes them.
	 */
	private final List<WeakObserver<VisibilityDependent>> visibilityDependents = new ArrayList();

	public RemoveVisibilityTool(Editor editor)
	{
		super("Remove Visibility", editor, true);
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}

	@Override
	public void addVisibilityDependent(VisibilityDependent visibilityDependent)
	{
		// Null listeners are dropped, so no wrapper is ever built around null.
		if (visibilityDependent != null)
		{
			visibilityDependents.add(new WeakObserver().setObserver(visibilityDependent));
		}
	}

	private List<VisibilityDependent> getVisibilityDependents()
	{
		// Pruning first keeps dead wrappers from piling up; the Optional filter below still skips
		// any observer that is gone by the time it is read.
		visibilityDependents.removeIf((wo) -> (!wo.observerExists()));
		return visibilityDependents.stream()
			.map((wo) -> wo.getObserver())
			.filter((o) -> o.isPresent())
			.map((o) -> o.get())
			.collect(Collectors.toList());
	}

	@Override
	public void clearVisibilityDependents()
	{
		visibilityDependents.clear();
	}

	@Override
	public void onButtonPressed()
	{
		onButton();
	}

	@Override
	public void onButton()
	{
		SelectionManager selectionManager = getSelectionManager();
		List<Thing2D> selectedThing2Ds = selectionManager.getSelectedThing2Ds();
		// An empty selection returns before postDeletion, so nothing runs.
		if (selectedThing2Ds.isEmpty())
		{
			return;
		}

		selectedThing2Ds.forEach((selectedThing) -> processSelectedThing(selectedThing));
		// postDeletion runs once after every selected thing has been processed, not once per
		// thing.
		Editor2DUtils.postDeletion(editor);
	}

	private void processSelectedThing(Thing2D selectedThing)
	{
		if (selectedThing != null)
		{
			// The count is taken before removal so the check at the end can tell whether anything
			// changed: 2 before and 1 after notifies, 2 and 2 does not.
			int numVisibilities = selectedThing.getVisibilityList().getVisibilities().size();

			Thing2D thingInModel = ThingExplorer.findThing2DWithRootID(
				editor.getThingToDraw(),
				selectedThing.getRootID(),
				selectedThing.getClass(),
				false
			);
			// The model lookup can return null; then only the on-screen copy is changed.
			if (thingInModel != null)
			{
				//make changes in model
				thingInModel.removeVisibility(editor.getDrawOptions().visibility);
			}
			//make changes in ui
			selectedThing.removeVisibility(editor.getDrawOptions().visibility);

			// Emptiness is judged on the on-screen copy, and doDeletion is called even when
			// thingInModel is null.
			if (selectedThing.getVisibilityList().isEmpty())
			{
				Editor2DUtils.doDeletion(editor, thingInModel);
				if (thingInModel != null)
				{
					//remove from model
					thingInModel.removeFromParent();
				}
			}
			//notify dependents only if the number of visibilities changed
			if (numVisibilities != selectedThing.getVisibilityList().getVisibilities().size())
			{
				// Listeners fire once per changed thing, so three changed things give three
				// notifications.
				getVisibilityDependents().forEach((visibilityDependent) -> visibilityDependent.onVisibilityDependentsChanged());
			}
		}
	}

	@Override
	protected void storeUndosOnButtonPressed()
	{
		// Only the single selected thing is stored, even though onButton walks the whole selected
		// list.
		Thing2D selectedThing = getSelectionManager().getSelectedThing();
		if (selectedThing != null)
		{
			// The attach is stored before the thing itself, and only when one exists.
			if (selectedThing.getAttach2D() != null)
			{
				editor.addUndo(selectedThing.getAttach2D(), getUndoActionType());
			}
			//we need to store this object because it might get removed completley from the face
			editor.addUndo(selectedThing, getUndoActionType());
		}
	}

	@Override
	public void checkVisible()
	{
		// Shown when at least one selected thing is neither a GrainDirection nor a
		// PlaceholderFootprint; an empty selection hides it.
		boolean visible = getSelectionManager().getSelectedThing2Ds().stream()
			.anyMatch((selectedThing) -> !(selectedThing instanceof GrainDirection)
												&& !(selectedThing instanceof PlaceholderFootprint));

		getComponent().setVisible(visible);
	}

}
