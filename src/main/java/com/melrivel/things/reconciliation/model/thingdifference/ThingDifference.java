/*
 * Contract for one change between thing trees: apply or undo it, test conflicts, and supply
 * display names.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;

public interface ThingDifference {

	public void unApply();

	public void apply();

	public boolean conflictsWith(ThingDifference other);

	public String getDisplayName();

	public Thing getThingRef();

	public String getTypeName();

	public String getDisplayNameForParentThing();

}
