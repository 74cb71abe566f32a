/*
 * Declares the callback a Thing2D observer gets on change, plus copying.
 */
package com.melrivel.things.thing2d;

public interface Thing2DChangedObserver {
	public void onChanged(Thing2D changedThing);
	public Thing2DChangedObserver copyToNewThing(Thing2D newOwner);
}
