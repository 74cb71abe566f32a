package com.melrivel.iges.internal;

/** Location of the current Entity being written to or input from the Iges File */
public class IgesFilePointer {
    
    // fields
    private int pointerNum; // starting pointer number

    /** constructs a new pointer with default value of 1 (because iges starts at 1) */
    public IgesFilePointer() {
        // IGES numbering starts at 1, so 1 means nothing has been used yet. The terminator counts
        // rely on this offset.
        this.pointerNum = 1;  // default is 1
    }

    /**
     * moves the pointer over by x spaces
     * @param incrementor value to move pointer
     */
    public void incrementPointer(int incrementor) {
        // The argument is not checked, so a negative value moves the pointer backwards.
        this.pointerNum += incrementor;
    }

    // getters and setters
    public int getPointerNum() {
        return pointerNum;
    }

    public void setPointerNum(int pointerNum) {
        this.pointerNum = pointerNum;
    }

}
