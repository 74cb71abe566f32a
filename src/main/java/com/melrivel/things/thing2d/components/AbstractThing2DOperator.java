package com.melrivel.things.thing2d.components;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.WeakObserver;

/**
 * This is the base class for all operators of 2D Things.
 * It holds a weak reference to the Thing2D it operates on.
 */
public abstract class AbstractThing2DOperator {

	/**
	 * Callers must check hasThing before use, because the referenced thing may no longer exist.
	 */
	public final WeakObserver<Thing2D> thingRef;
	
	/**
	 * Base constructor with an initialized Thing2D reference
	 */
	public AbstractThing2DOperator(Thing2D thing) {
		thingRef = new WeakObserver<Thing2D>().setObserver(thing);
	}
	
	/**
	 * Sets the reference to the Thing this operator works on.
	 */
	public void setThing(Thing2D thing) {
		thingRef.setObserver(thing);
	}

	/**
	 * Whether the weakly referenced Thing still exists.
	 */
	public boolean hasThing() {
		return thingRef.observerExists();
	}
}
