/*
 * Callbacks through which reconciliation panels report a fired difference and ask to show or hide
 * its callout, plus a state component that defaults to an empty panel.
 */
package com.melrivel.things.reconciliation;

import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.ui.ThingDifferencePanel;

import java.awt.Component;

import javax.swing.JPanel;

public interface IReconciliationController {
    void onThingDifferenceFired(ThingDifference thingDifference);
    void removeCalloutFromThingDifference(ThingDifferencePanel thingDifferencePanel);
    void addCalloutToThingDifference(ThingDifferencePanel thingDifferencePanel);

    default Component getStateComponent() {
        return new JPanel();
    }
}
