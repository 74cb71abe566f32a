/*
 * Base for one step of reconciliation: subclasses say whether the model needs the step, give its
 * name and build its UI, while a completion flag starts false and no method clears it once set.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;

import java.awt.Component;

public abstract class AbstractReconciliationState {

    private boolean isCompleted;

    public void setComplete() {
        isCompleted = true;
    }

    public boolean isComplete() {
        return isCompleted;
    }

    public abstract boolean isNeeded(ReconciliationModel model);
    public abstract String getDisplayName();
    public abstract Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller);
}
