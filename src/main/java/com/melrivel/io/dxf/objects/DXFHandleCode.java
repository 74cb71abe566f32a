package com.melrivel.io.dxf.objects;

/**
 * Handle code object that carries no data used here.
 */
public class DXFHandleCode extends DXFObject {
    public DXFHandleCode(String groupCode) {
        super(groupCode);
    }
    /**
     * Returns rating to signify that the handle code object is unconsumable
     */
    @Override
    public Integer getConsumableRating() {
        // A rating of 0 is below 100, so consumers can pop this object.
        return 0;
    }
}
