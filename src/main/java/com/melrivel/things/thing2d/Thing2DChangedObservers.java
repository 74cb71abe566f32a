package com.melrivel.things.thing2d;

import java.util.HashSet;
import java.util.Set;

//This wraps a hashset of observers and adds null checks, clearing behaviors and generate/clears on wrapped set
//Note that the listeners is final, so do NOT write methods that set this or create a new object wrapping set and stick objects into set
//Also do not pass in a set and hold a copy of it to wrap
public class Thing2DChangedObservers {

	private final Set<Thing2DChangedObserver> listeners;

	public Thing2DChangedObservers() {
		listeners = new HashSet<>();
	}

	/**
	 * Wraps the given set itself, not a copy, so later changes made through this object show in
	 * the caller's set and the reverse.
	 */
	public Thing2DChangedObservers(Set<Thing2DChangedObserver> listeners) {
		this.listeners = listeners;
	}

	public void add(Thing2DChangedObserver listener) {
		// Null listeners are dropped silently, so notify never meets a null element.
		if (listener == null) return;
		listeners.add(listener);
	}

	public void remove(Thing2DChangedObserver listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	public void notify(Thing2D changedThing) {
		// Iterates the live set, so an observer that adds or removes listeners from onChanged
		// makes HashSet iteration throw ConcurrentModificationException.
		listeners.forEach(l -> {
			l.onChanged(changedThing);
		});
	}

	public Thing2DChangedObservers copyToNewThing(Thing2D newOwner) {
		Set<Thing2DChangedObserver> listeners = new HashSet<>();
		for (Thing2DChangedObserver listener : this.listeners) {
			// Duplicate copies that compare equal collapse into one entry of the new set.
			listeners.add(listener.copyToNewThing(newOwner));
		}
		return new Thing2DChangedObservers(listeners);
	}

	/**
	 * Returns the wrapped set itself; callers that change it change this object's listeners.
	 */
	public Set<Thing2DChangedObserver> getObservers() {
		return listeners;
	}
}
