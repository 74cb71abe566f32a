/*
 * Builds the bend tooling step, which is needed whenever the model reports any differing bend.
 * Bend differences are grouped by part ID and each group gets its own tab.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.reconciliation.ui.ThingDifferencesContainer;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

public class BendToolingModifiedState extends AbstractReconciliationState {
    @Override
    public boolean isNeeded(ReconciliationModel model) {
        return !model.hasNoDifferentBends();
    }

    @Override
    public String getDisplayName() {
        return "Bend Tooling Difference";
    }

    @Override
    public Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller) {
        JTabbedPane tabbedPane = new JTabbedPane();
        // Grouping by part ID means each distinct ID in the model's bend differences yields
        // exactly one tab.
        Map<String, List<ThingDifference>> partIDToThingDiffs =
                ThingDifferencesMapper.getByPartID(model.getBendDiffs());
        for(Map.Entry<String, List<ThingDifference>> e: partIDToThingDiffs.entrySet()) {
            String partID = e.getKey();
            ThingDifferences diffs = new ThingDifferences(e.getValue());
            ThingDifferencesContainer container = new ThingDifferencesContainer(diffs, controller);
            // Tabs are titled with the part's display name from the model instead of the raw ID.
            String title = model.getPartDisplayNameForPartID(partID);
            tabbedPane.addTab(title, container.getComponent());
        }
        return tabbedPane;
    }
}
