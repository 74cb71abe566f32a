/*
 * Reconciliation step shown only when the model reports modified parsers; it presents those parser
 * differences in a pane with a single tab.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.reconciliation.ui.ThingDifferencesContainer;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class ParserModifiedState extends AbstractReconciliationState {

    @Override
    public boolean isNeeded(ReconciliationModel model) {
        return model.hasModifiedParsers();
    }

    @Override
    public String getDisplayName() {
        return "Template Parameters Changed";
    }

    @Override
    public Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller) {
        final JTabbedPane tabbedPane = new JTabbedPane();

        // The container receives both the differences and the controller, but only its Swing
        // component is added to the pane, as the one tab titled PARSER MODIFIED.
        ThingDifferences diffs = model.getModifiedParserDiffs();
        ThingDifferencesContainer container = new ThingDifferencesContainer(diffs, controller);
        String title = "PARSER MODIFIED";
        tabbedPane.addTab(title, container.getComponent());

        return tabbedPane;
    }
}
