package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.fasteners.FastenerThread;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

/**
 * Base class for the PEM types that have a round body and insert.
 */
public abstract class RoundPemBodyInfo extends PemBodyInfo {

	// round PEMs are described by a diameter, an insert diameter and the insert length.
	private Value diameter;
	private Value insertDiam;
	private Value insertLength;

	public RoundPemBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName) {
		super(p, ID, inParentID, displayName);
	}

	public RoundPemBodyInfo(AbstractPartnumber p, String ID, String inParentID, String displayName, FastenerThread thread) {
		super(p, ID, inParentID, displayName, thread);
	}

	public Value getDiameter() {
		return diameter;
	}

	public RoundPemBodyInfo setDiameter(Value diameter) {
		this.diameter = diameter;
		return this;
	}

	public Value getInsertDiam() {
		return insertDiam;
	}

	public RoundPemBodyInfo setInsertDiam(Value insertDiam) {
		this.insertDiam = insertDiam;
		return this;
	}

	public Value getInsertLength() {
		return insertLength;
	}

	public RoundPemBodyInfo setInsertLength(Value insertLength) {
		this.insertLength = insertLength;
		return this;
	}

}
