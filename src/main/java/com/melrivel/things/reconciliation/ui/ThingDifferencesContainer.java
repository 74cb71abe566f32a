/*
 * Builds a scrollable list of collapsible task panes, one per parent thing, each holding that
 * parent's differences. getComponent groups the differences by parent ID. For each group it adds
 * conflict panels first, then single-difference panels, all wired to the same controller, into one
 * shared pane that it wraps in a new scroll pane.
 */
package com.melrivel.things.reconciliation.ui;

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

public class ThingDifferencesContainer {

    private final ThingDifferences thingDifferences;
    private final IReconciliationController editorController;
    private final JPanel differncePane;

    public ThingDifferencesContainer(final ThingDifferences differences, final IReconciliationController controller) {
        this.thingDifferences = differences;
        this.editorController = controller;
        this.differncePane = initDifferencePane();
    }

    public Component getComponent() {
        // Each call adds a further set of task panes to the same shared pane before wrapping it.
        makeDifferencePanel();
        JScrollPane scrollPane = new JScrollPane(differncePane);
        return scrollPane;
    }

    private void makeDifferencePanel() {
        Map<String, List<ThingDifference>> parentToDiffs = ThingDifferencesMapper.groupByParentID(thingDifferences);

        parentToDiffs.entrySet().stream()
            .forEach(e -> processDiffsOfOneParent(e.getKey(), e.getValue()));
    }

    private JPanel initDifferencePane() {
        JPanel panel = new JPanel();
        RelativeLayout layout = new RelativeLayout(1);
        layout.setFill(true);
        panel.setLayout(layout);
        return panel;
    }

    private void processDiffsOfOneParent(String parentThingID, List<ThingDifference> childDifferences) {
        JXTaskPane taskPane = new JXTaskPane();
        // The title comes from the first difference, so each list must hold at least one entry.
        taskPane.setTitle(childDifferences.get(0).getDisplayNameForParentThing());

        // Conflict groups become red CONFLICT panels first; the loop below then adds one panel per
        // entry of childDifferences as it stands after removeConflicts returns.
        ConflictingThingDifferences conflicts = ThingDifferencer.removeConflicts(childDifferences);
        conflicts.stream()
            .map(conflictDiffs -> RcnUIFactory.makeConflictingDifferencesPanel(conflictDiffs, editorController))
            .forEach(diffPanel -> taskPane.add(diffPanel));

        childDifferences.stream()
            .map(RcnUIFactory::createThingDifferencePanel)
            .forEach(diffPanel -> {
                // Registered before adding, so each panel's Apply button and Callout box reach the
                // controller.
                diffPanel.registerController(editorController);
                taskPane.add(diffPanel);
            });

        differncePane.add(taskPane);
    }
}
