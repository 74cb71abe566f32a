/*
 * Stores the measurements of a round PEM that has both an overall length and a panel hole
 * diameter, on top of the inherited diameter, insert diameter and insert length.
 * PemRegNutAssemblyGenerator reads these values to build a body cylinder whose height is the
 * length minus the insert length.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.fasteners.FastenerThread;

public class RegNutBodyInfo extends RoundPemBodyInfo implements LongPem, PemWithHole {

	/**
	 * The overall length, which includes the insert length.
	 */
	private Value length;
	private Value holeDiam;

	public RegNutBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName) {
		super(p, ID, inParentID, displayName);
	}

	public RegNutBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName, FastenerThread thread) {
		super(p, ID, inParentID, displayName, thread);
	}

	@Override
	public RegNutBodyInfo copy() {
		// Every Value field is handed over by reference, including the inherited ones, so the copy
		// and the original share the same Value instances.
		RegNutBodyInfo bodyInfo = new RegNutBodyInfo(partnumber(), getId(), getInParentId(), getDisplayName(), this.getThread());
		bodyInfo.setLength(getLength());
		bodyInfo.setHoleDiam(holeDiam);
		bodyInfo.setDiameter(getDiameter());
		bodyInfo.setInsertDiam(getInsertDiam());
		bodyInfo.setInsertLength(getInsertLength());
		return bodyInfo;
	}

	@Override
	public Value getLength() {
		return length;
	}

	@Override
	public RegNutBodyInfo setLength(Value length) {
		this.length = length;
		return this;
	}

	@Override
	public Value getHoleDiam() {
		return holeDiam;
	}

	@Override
	public RegNutBodyInfo setHoleDiam(Value holeDiam) {
		this.holeDiam = holeDiam;
		return this;
	}

}
