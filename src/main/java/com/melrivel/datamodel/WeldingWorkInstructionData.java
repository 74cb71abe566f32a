/*
 * A welding top-level instruction set that adds no state; copy goes through the superclass copy
 * constructor, which shares the entry objects.
 */
package com.melrivel.datamodel;

public class WeldingWorkInstructionData extends TopLevelInstructionData {

public WeldingWorkInstructionData() {
	super();
}

public WeldingWorkInstructionData(final WeldingWorkInstructionData other) {
	super(other);
}

@Override
public TopLevelInstructionData copy() {
	return new WeldingWorkInstructionData(this);
}
}
