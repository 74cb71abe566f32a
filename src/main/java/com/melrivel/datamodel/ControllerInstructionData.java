package com.melrivel.datamodel;

/**
 * A work instruction shown on a workstation controller, found by the controller's table name.
 */
public abstract class ControllerInstructionData extends WorkInstructionData {

    protected ControllerInstructionData() {
        super();
    }

    /**
     * Implementations set the name the controller uses to find this instruction.
     */
    public abstract void setTableName(String tableName);
}
