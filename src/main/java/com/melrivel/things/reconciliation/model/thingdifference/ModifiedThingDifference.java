/*
 * Represents a thing that changed between a "from" tree and a "to" tree, keeping both versions.
 * apply() makes the to thing the child of the from thing's parent attachment, and unApply() puts
 * the from thing back. Both locate that attachment through the inherited getFromThingRef() at call
 * time.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;

public class ModifiedThingDifference extends DoubleThingDifference {

	private final Thing copyFromThing;
	private final Thing copyToThing;

	public ModifiedThingDifference(Thing fromThing, Thing toThing) {
		super(fromThing, toThing);
		copyFromThing = fromThing;
		copyToThing = toThing;
	}

	@Override
	public void unApply() {
		Thing fromThing = getFromThingRef();
		// Reattaches the from thing captured at construction, which undoes apply().
		fromThing.getParentAttachment().setChild(copyFromThing);
	}

	@Override
	public void apply() {
		Thing fromThing = getFromThingRef();
		fromThing.getParentAttachment().setChild(copyToThing);
	}

	@Override
	public boolean conflictsWith(ThingDifference other) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getDisplayName() {
		return "Modified Thing: " + getThingRef().getDisplayName();
	}

	@Override
	public String getTypeName() {
		return "Modified";
	}

	@Override
	public boolean equals(Object obj) {
		// Beyond the inherited equality, both captured things must also be equal.
		boolean superEquals = super.equals(obj);
		if (false == superEquals) {
			return false;
		}
		ModifiedThingDifference otherDiff = (ModifiedThingDifference) obj;
		return this.copyFromThing.equals(otherDiff.copyFromThing) && this.copyToThing.equals(otherDiff.copyToThing);
	}

	@Override
	public String getDisplayNameForParentThing() {
		return getFromThingRef().getDisplayName();
	}

}
