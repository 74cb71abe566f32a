/*
 * Highlight state for the operator view that hands both the highlight colour and the green test
 * for a Thing2D to a swappable strategy, starting with DefaultOperatorViewHighLightStrategy.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.Thing2D;

public class OperatorViewHighLightState extends AbstractHighLightState {
    /**
     * Both overridden queries read this field on every call, so a strategy set through
     * withStrategy affects later calls at once.
     */
    private IOperatorViewHighLightStrategy strategy = new DefaultOperatorViewHighLightStrategy();

    @Override
    public DesignerColor getHighLightColorFor(Thing2D thing) {
        return strategy.getHighLightColor(thing);
    }

    @Override
    public boolean isViewingGreen(Thing2D thing) {
        return strategy.isViewingGreen(thing);
    }

    public OperatorViewHighLightState withStrategy(IOperatorViewHighLightStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    @Override
    public String toString() {
        return "OPERATOR VIEW";
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final OperatorViewHighLightState other = (OperatorViewHighLightState) obj;
        // Two states are equal when their strategies' toString values match; hashCode stays
        // consistent with this because every instance hashes the same fixed label.
        return this.strategy.toString().equals(other.strategy.toString());
    }
}
