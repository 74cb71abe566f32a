/*
 * Builds the face modification step from the differences between the main thing and its modified
 * things, keeping only 2D things that are neither WI things nor exclusion paths. isNeeded computes
 * and stores that filtered list each time it runs and reports the step as needed when the list is
 * non-empty. The display instead groups the model's own per-part differences into one tab per
 * part.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferencer;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.reconciliation.ui.ThingDifferencesContainer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

public class FaceDifferentState extends AbstractReconciliationState {

    /**
     * Set by isNeeded; holds the most recent filtered differences.
     */
    private List<ThingDifference> diffsToShow;

    @Override
    public boolean isNeeded(ReconciliationModel model) {
        // Recomputes the differences on every call, and the controller calls isNeeded both at
        // start and each time a state completes.
        ThingDifferences diffs = ThingDifferencer.differences(model.getMainThing(), model.getModifiedThings());
        diffsToShow = diffs
                .stream()
                .filter(FaceDifferentState::isShown)
                .collect(Collectors.toList());
        return !diffsToShow.isEmpty();
    }

    /**
     * A difference is shown when its thing is a 2D thing that is neither a WI thing nor an
     * exclusion path.
     */
    private static boolean isShown(ThingDifference d) {
        // The instanceof test comes before the cast, so things that are not 2D never reach
        // getType.
        return !ThingInterrogator.isWIThing(d.getThingRef())
                && d.getThingRef() instanceof Thing2D
                && ((Thing2D) d.getThingRef()).getType() != PathType.EXCLUSION;
    }

    @Override
    public String getDisplayName() {
        return "Faces Modified";
    }

    @Override
    public Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller) {
        JTabbedPane tabbedPane = new JTabbedPane();
        // The tabs come from the model's per-part map, filtered with the same rules as
        // isNeeded.
        Map<String, List<ThingDifference>> partIDToThingDiffs =
                model.getPartToThingDiff();
        for(Map.Entry<String, List<ThingDifference>> e: partIDToThingDiffs.entrySet()) {
            String partID = e.getKey();
            // A part whose differences are all filtered out still gets a tab, holding an empty
            // container.
            ThingDifferences diffs = new ThingDifferences(e.getValue()
                    .stream()
                    .filter(FaceDifferentState::isShown)
                    .collect(Collectors.toList()));
            ThingDifferencesContainer container = new ThingDifferencesContainer(diffs, controller);
            String title = model.getPartDisplayNameForPartID(partID);
            tabbedPane.addTab(title, container.getComponent());
        }
        return tabbedPane;
    }
}
