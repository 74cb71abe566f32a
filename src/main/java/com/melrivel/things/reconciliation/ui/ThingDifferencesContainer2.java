/*
 * Builds a scrollable Swing view of reconciliation differences. The differences are grouped by
 * parent ID, and each group becomes a collapsible JXTaskPane titled with its parent thing. The
 * panes are stacked in one panel, which is wrapped in a scroll pane when the component is
 * requested. Each set of conflicting differences gets one panel, each remaining difference gets
 * its own, and all panels are wired to the reconciliation controller.
 */
package com.melrivel.things.reconciliation.ui;

import com.melrivel.things.Thing;
import com.melrivel.things.reconciliation.IReconciliationController;
import com.melrivel.things.reconciliation.logic.ThingDifferencesMapper;
import com.melrivel.things.reconciliation.model.thingdifference.ConflictingThingDifferences;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferencer;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.utils.RelativeLayout;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTaskPane;

public class ThingDifferencesContainer2 {
	
	private final ThingDifferences thingDifferences;
	private final IReconciliationController editorController; 
	private final JPanel differncePane;
	
	public ThingDifferencesContainer2(ThingDifferences differences, IReconciliationController controller) {
		this.thingDifferences = differences;
		this.editorController = controller;
		// The panel is created once here but filled only when getComponent runs, so every group
		// pane lands in this one panel.
		differncePane = initDifferencePane();
	}
	
	public Component getComponent() {
		// Fills the panel before wrapping it, and each call adds the group panes to the same panel
		// again.
		makeDifferencePanel();
		JScrollPane scrollPane = new JScrollPane(differncePane);
		return scrollPane;
	}
	
	private void makeDifferencePanel() {
		Map<String, List<ThingDifference>> parentToDiffs = ThingDifferencesMapper.groupByParentID(thingDifferences);		
		parentToDiffs.entrySet().stream().forEach(e -> processDiffsOfOneParent(e.getKey(), e.getValue()));	
	}
	
	private JPanel initDifferencePane() {
		JPanel panel = new JPanel();
		RelativeLayout rl = new RelativeLayout(1);
		rl.setFill(true);
		panel.setLayout(rl);
		return panel;
	}
	
	private void processDiffsOfOneParent(String parentThingID, List<ThingDifference> childDifferences) {
		JXTaskPane taskPane = new JXTaskPane();
		// The parent is the first difference's parent whose ID matches the group key ignoring
		// case; get throws NoSuchElementException if none matches.
		Thing parentThing = childDifferences.stream()
				.map(diff -> diff.getThingRef().getParent())
				.filter(t -> t.getID().equalsIgnoreCase(parentThingID))
				.findFirst()
				.get();				
		taskPane.setTitle(RcnUIFactory.getDisplayNameForParentThing(parentThing));
		
		// Must run before the stream of single differences, because it takes the conflicting ones
		// out of childDifferences so they are not shown twice.
		final ConflictingThingDifferences conflicts = ThingDifferencer.removeConflicts(childDifferences);
		// Conflict panels are added before the single-difference panels, so they appear first in
		// the task pane.
		conflicts.stream()
			.map(conflictDiffs -> RcnUIFactory.makeConflictingDifferencesPanel(conflictDiffs, editorController))
			.forEach(diffPanel -> taskPane.add(diffPanel));
		childDifferences.stream() // NB after removeConflicts, childDifferences only contains non-conflicting ThingDifferences
			.map(RcnUIFactory::createThingDifferencePanel)
			.forEach(diffPanel -> {diffPanel.registerController(editorController); taskPane.add(diffPanel);});
				
		differncePane.add(taskPane);
	}
	
}
