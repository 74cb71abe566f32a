/*
 * Stands for a thing with no change. apply and unApply do nothing, conflictsWith is always false,
 * and the parent display name is the thing's own display name.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;

public class NoThingDifference implements ThingDifference {

    private Thing thingRef;

    public NoThingDifference(Thing thing) {
        thingRef = thing;
    }

    @Override
    public Thing getThingRef() {
        return thingRef;
    }

    @Override
    public void unApply() {
        // doesn't matter
    }

    @Override
    public void apply() {
        // doesn't matter
    }

    @Override
    public boolean conflictsWith(ThingDifference other) {
        return false;
    }

    @Override
    public String getDisplayName() {
        return "No Differnece";
    }

    @Override
    public String getTypeName() {
        return "No difference";
    }

    @Override
    public String getDisplayNameForParentThing() {
        // Uses the thing itself rather than its parent.
        return getThingRef().getDisplayName();
    }
}
