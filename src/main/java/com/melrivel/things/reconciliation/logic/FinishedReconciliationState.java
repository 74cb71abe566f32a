/*
 * Marks the final reconciliation step. It applies to every model, since isNeeded returns true
 * unconditionally, and it shows only a plain label with the text finished.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;

import java.awt.Component;

import javax.swing.JLabel;

public class FinishedReconciliationState extends AbstractReconciliationState {

    @Override
    public boolean isNeeded(ReconciliationModel model) {
        return true;
    }

    @Override
    public String getDisplayName() {
        return "Reconciliation Complete";
    }

    @Override
    public Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller) {
        return new JLabel("finished");
    }
}
