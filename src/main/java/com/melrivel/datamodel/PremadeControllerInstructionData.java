package com.melrivel.datamodel;

/**
 * A controller instruction made ahead of time rather than generated from the part.
 */
public abstract class PremadeControllerInstructionData extends ControllerInstructionData {
}
