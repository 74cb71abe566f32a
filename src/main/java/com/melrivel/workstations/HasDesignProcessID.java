package com.melrivel.workstations;

/**
 * An instruction tied to one step of the design process by its ID.
 */
public interface HasDesignProcessID {

    /**
     * Returns the ID of the design process step this instruction is tied to.
     */
    String getDesignProcessID();

    void setDesignProcessID(String designProcessID);
}
