/*
 * Observer contract for observable actions: actions are registered and unregistered with add and
 * remove, and report their changes through update.
 */
package com.melrivel.viewer.actions.observer;

public interface ActionObserver<Action extends ObservableAction> {
	
	void update(Action action);
	void add(Action action);
	void remove(Action action);
}
