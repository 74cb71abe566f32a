/*
 * Stores the measurements of a round PEM that needs a hole in the panel. It adds a hole diameter
 * to the diameter, insert diameter and insert length it inherits. PemFlushNutAssemblyGenerator
 * reads the insert values and the hole diameter to size its insert cylinder.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.fasteners.FastenerThread;

public class FlushNutBodyInfo extends RoundPemBodyInfo implements PemWithHole {

	private Value holeDiam;
 
	public FlushNutBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName) {
		super(p, ID, inParentID, displayName);
	}

	public FlushNutBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName, FastenerThread thread) {
		super(p, ID, inParentID, displayName, thread);
	}

	@Override
	public FlushNutBodyInfo copy() {
		// The copy gets the same Value references as the original, so both objects share those
		// Value instances. Changing a Value in place shows through both objects, but calling a
		// setter on one does not affect the other.
		FlushNutBodyInfo bodyInfo = new FlushNutBodyInfo(partnumber(), getId(), getInParentId(), getDisplayName(), this.getThread());
		bodyInfo.setHoleDiam(holeDiam);
		bodyInfo.setDiameter(getDiameter());
		bodyInfo.setInsertDiam(getInsertDiam());
		bodyInfo.setInsertLength(getInsertLength());
		return bodyInfo;

	}

	@Override
	public Value getHoleDiam() {
		return holeDiam;
	}

	@Override
	public FlushNutBodyInfo setHoleDiam(Value holeDiam) {
		this.holeDiam = holeDiam;
		return this;
	}

}
