package com.melrivel.utils;

import com.melrivel.things.Thing;

import java.util.function.Predicate;

public class WeakObserversPredicates {

    /**
     * Always drops entries whose referent was collected. A live entry is dropped when its ID
     * and its InParentID match the given thing's.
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
        return weakThing.getObserver().get().getID().equals(thing.getID());
    }

    private static boolean checkForMatchingInParentIdFor(WeakObserver<Thing> weakThing, Thing thing) {
        return weakThing.getObserver().get().getInParentID().equals(thing.getInParentID());
    }
}
