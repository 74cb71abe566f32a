/*
 * Holds a set of ThingChangedObserver instances and passes each changed Thing to every one of
 * them. Copying builds a new set that holds each observer's copy for another thing.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.Thing;

import java.util.HashSet;
import java.util.Set;

public class ThingChangedObservers {
	private final Set<ThingChangedObserver> listeners;

	public ThingChangedObservers() {
		listeners = new HashSet<>();
	}

	/**
	 * The given set is kept as is, not copied, so changes made through either reference are
	 * shared.
	 */
	public ThingChangedObservers(Set<ThingChangedObserver> listeners) {
		this.listeners = listeners;
	}

	public void add(ThingChangedObserver listener) {
		// Null listeners are dropped silently.
		if (listener == null) {
			return;
		}

		listeners.add(listener);
	}

	public void remove(ThingChangedObserver listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	public void notify(Thing thing) {		
		listeners.forEach(l -> l.onChanged(thing));
	}

	public ThingChangedObservers copyToNewThing(Thing2D thing) {
		Set<ThingChangedObserver> listeners = new HashSet<>();
		
		for (ThingChangedObserver listener : this.listeners) {
			listeners.add(listener.copyToNewThing(thing));
		}

		return new ThingChangedObservers(listeners);
	}

	public Set<ThingChangedObserver> getObservers() {
		return listeners;
	}
}
