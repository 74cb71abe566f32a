/*
 * Holds one part's work instructions and persists them under the key PartWorkInstruction; copy
 * builds a new instance through the private copy constructor, which leaves the copying to the
 * superclass.
 */
package com.melrivel.datamodel;

import com.melrivel.designer.reflection.Persist;

/**
 * The work instructions of one part.
 */
@Persist(refName = "PartWorkInstruction")
public class PartWorkInstructionData extends TopLevelInstructionData {

    public PartWorkInstructionData() {
        super();
    }

    private PartWorkInstructionData(PartWorkInstructionData other) {
        super(other);
    }

    @Override
    public PartWorkInstructionData copy() {
        return new PartWorkInstructionData(this);
    }
}
