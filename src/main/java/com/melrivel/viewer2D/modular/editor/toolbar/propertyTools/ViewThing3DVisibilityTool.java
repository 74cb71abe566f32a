/*
 * Opens an OK/Cancel dialog listing other visibility dependents and, on OK, copies the selected
 * callout once per chosen visibility into the edited 3D view thing. Each copy gets the chosen
 * visibility and callout element keys rebuilt around an ID derived from the view thing and that
 * visibility. It also gets a new ID with a random base before its attach is added to the view
 * thing. Selecting "Add All" persists a copy for every listed item instead. Dependents are told to
 * refresh only when the selected callout's visibility count has changed.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityListIDDescription;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.ProgrammaticIDUtils;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JOptionPane;

public class ViewThing3DVisibilityTool extends VisibilityTool {

	public ViewThing3DVisibilityTool(ViewThing3DEditor editor) {
		super(editor);
	}

	@Override
	public void onButtonPressed() {
		onButton();
	}

	@Override
	public void onButton() {
		// With no dependents there is nothing to offer, so no dialog opens.
		if (visibilityDependents.isEmpty()) {
			return;
		}
		
		Callout selectedCallout = getSelectedThing2D();
		ViewThing3DVisibilityScrollPane visScrollPane = 
				new ViewThing3DVisibilityScrollPane(getEditor().getEditorRootThing().getThingToDraw(),
					getVisibilityDependents(), 
					currentVisibilityDependent,
					selectedCallout);

		ViewThing3DEditor viewThing3DEditor = getEditor();
		ViewThing3D currentViewThing3D = viewThing3DEditor.getThing2DToDraw();
		int n = JOptionPane.showConfirmDialog(viewThing3DEditor, visScrollPane,
			"Persist Visibilities on " + currentViewThing3D.getDisplayName(), JOptionPane.OK_CANCEL_OPTION);
		// JOptionPane.OK_OPTION is 0, so Cancel or closing the dialog leaves everything untouched.
		if (n != 0) {
			return;
		}

		ViewThing3DVisibilityPanel visPanel = visScrollPane.getVisibilityPanel();
		// This is read before persisting so the comparison below can tell whether the selected
		// callout's visibility list changed size.
		int numVisibilities = selectedCallout.getVisibilityList().getVisibilities().size();

		List<VisibilityMenuItem> visMenuItems = visPanel.getVisibilityItems();
		for (VisibilityMenuItem visMenuItem : visMenuItems) {
			if(!visMenuItem.getText().equals("Add All")) {
				if(visMenuItem.isSelected()) {
					persistVisibility(selectedCallout, visMenuItem);
				}
			} else {
				// "Add All" is the panel's first item, so when it is selected the break ends the
				// loop before any other item is visited. Each item is then persisted once, by
				// addVisibilitiesToSelectedThing.
				if(visMenuItem.isSelected()) {
					addVisibilitiesToSelectedThing(selectedCallout, visMenuItems);
					break;
				}
			}
		}

		if (numVisibilities != selectedCallout.getVisibilityList().getVisibilities().size()) {
			getVisibilityDependents().forEach(visibilityDependent ->
					visibilityDependent.onVisibilityDependentsChanged());
		}
	}

	private void persistVisibility(Callout selectedCallout, VisibilityMenuItem visMenuItem) {
		ViewThing3D viewThing3D = getEditor().getThing2DToDraw();
		if(null != viewThing3D) {
			Callout selectedCopy = (Callout)selectedCallout.copyWithAttach2D();
			selectedCopy.getVisibilityList().setToVisibility(visMenuItem.getVisibility());

			//replace any ViewThing3D and SnapPt ID in the selected copy calloutElements
			IDDescriptions descriptions = new IDDescriptions();
			descriptions.addDescription(new SnapPtThing2DIDDescription(viewThing3D));
			descriptions.addDescription(new SnapPtVisibilityIDDescription(visMenuItem.getVisibility()));
			// This ID is built from the view thing and visibility descriptions with an empty base,
			// and the same value is spliced into every element key.
			String snapPtID = descriptions.createID("");

			//each calloutElement
			Map <String, double[]> newCalloutElements = new LinkedHashMap<>();
			selectedCopy.getCalloutElements().entrySet().forEach(entry -> {
				//generate the new key
				String preID = ProgrammaticIDUtils.getPrePathTypeID(viewThing3D, entry.getKey());
				String postID = ProgrammaticIDUtils.getPostVisibilityID(entry.getKey());
				// Each key becomes prefix + snapPtID + suffix, where the prefix and suffix come
				// from the old key (the prefix also uses the view thing). The LinkedHashMap keeps
				// the elements in their original order.
				newCalloutElements.put(preID + snapPtID + postID, entry.getValue());
			});

			//assign the new calloutElements
			selectedCopy.setCalloutElements(newCalloutElements);

			//create the new callout ID
			descriptions = new IDDescriptions();
			descriptions.addDescription(new SnapPtVisibilityListIDDescription(selectedCopy.getVisibilityList()));
			// Combines the copy's visibility list description with a random UUID base, so each
			// copy gets its own base.
			String id = descriptions.createID(UUID.randomUUID().toString());
			selectedCopy.setID(id);

			Thing2DModifier.addAttach2D(viewThing3D, selectedCopy.getAttach2D());
		}
	}

	private InteractiveCallout getSelectedThing2D() {
		// The cast relies on checkVisible showing the tool only while the selected thing is an
		// InteractiveCallout.
		return (InteractiveCallout) getSelectionManager().getSelectedThing();
	}

	private void addVisibilitiesToSelectedThing(Callout selectedCallout, List<VisibilityMenuItem> visMenuItems) {
		for(VisibilityMenuItem visMenuItem : visMenuItems) {
			if (!visMenuItem.getText().equals("Add All")) {
				persistVisibility(selectedCallout, visMenuItem);
			}
		}
	}

	@Override
	public ViewThing3DEditor getEditor() {
		return (ViewThing3DEditor) editor;
	}

	@Override
	public void checkVisible() {
		// The tool is visible only when has1SelectedThing2D holds and the selected thing is an
		// InteractiveCallout.
		getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getSelectionManager().getSelectedThing() instanceof InteractiveCallout);
	}
}
