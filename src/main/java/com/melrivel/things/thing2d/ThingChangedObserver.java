/*
 * Observer of Thing changes that can copy itself onto another Thing.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.Thing;

public interface ThingChangedObserver {
	public void onChanged(Thing thingChanged);
	public ThingChangedObserver copyToNewThing(Thing thing);
}
