package com.melrivel.things;

import com.melrivel.utils.WeakObserver;

/**
 * Using a configured weak observer pattern so that the operators are much less likely to cause
 * issues with the GC of the model
 *
 */
public class AbstractThingOperator
{

    /**
     * Holds the thing through a WeakObserver, so an operator does not on its own keep the model
     * alive.
     */
    protected final WeakObserver<Thing> thingRef;

    public AbstractThingOperator(Thing thing)
    {
        this.thingRef = new WeakObserver<Thing>().setObserver(thing);
    }
}
