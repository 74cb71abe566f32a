/*
 * Any change to the template rebuilds the group immediately, since every copy must be recreated
 * from the changed template. The regen also clears the refresh flag that is set just before it.
 * Copying rebinds the observer to a new PatternGroup, or returns this same instance for other
 * things.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.ThingChangedObserver;
import com.melrivel.utils.WeakObserver;

public class PatternGroupThingChangedObserver implements ThingChangedObserver {
    private WeakObserver<PatternGroup> group = new WeakObserver<>();

    public PatternGroupThingChangedObserver(PatternGroup patternGroup) {
        group.setObserver(patternGroup);
    }

    @Override
    public void onChanged(Thing thing) {
        group.ifPresent(PatternGroup::doRefresh);
        group.ifPresent(PatternGroup::doImmediateRebuild);
    }

    @Override
    public PatternGroupThingChangedObserver copyToNewThing(Thing thing) {
        if (!(thing instanceof PatternGroup)) return this;
        return new PatternGroupThingChangedObserver((PatternGroup) thing);
    }
}
