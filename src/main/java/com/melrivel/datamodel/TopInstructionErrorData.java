/*
 * A top-level instruction set for errors that adds no state; copy goes through the superclass copy
 * constructor.
 */
package com.melrivel.datamodel;

public class TopInstructionErrorData extends TopLevelInstructionData {

public TopInstructionErrorData() {
	super();
}

public TopInstructionErrorData(final TopInstructionErrorData other) {
	super(other);
}

@Override
public TopLevelInstructionData copy() {
	return new TopInstructionErrorData(this);
}
}
