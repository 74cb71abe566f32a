package com.melrivel.utils;

import com.melrivel.things.Thing;

import java.util.function.Predicate;

public class WeakObserversPredicates {

    /**
     * Always drops entries whose referent was collected. A live entry is dropped when its
     * InParentID matches the given thing's; both helpers make the same comparison.
     */
    public static Predicate<WeakObserver<Thing>> removeThingPredicate(Thing thing){
        return (weakThing)-> {
            if (!weakThing.observerExists())
                return true;
            else
                return (
                    checkForMatchingIdFor(weakThing, thing) &&
                    checkForMatchingInParentIdFor(weakThing, thing)
                );
        };
    }

    private static boolean checkForMatchingIdFor(WeakObserver<Thing> weakThing, Thing thing) {
        // Throws if either InParentID is null on the stored thing's side.
        return weakThing.getObserver().get().getInParentID().equals(thing.getInParentID());
    }

    private static boolean checkForMatchingInParentIdFor(WeakObserver<Thing> weakThing, Thing thing) {
        return weakThing.getObserver().get().getInParentID().equals(thing.getInParentID());
    }
}
