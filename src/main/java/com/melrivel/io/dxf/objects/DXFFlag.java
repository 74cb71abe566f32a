package com.melrivel.io.dxf.objects;

/**
 * Marker object that is never absorbed by an entity or header variable.
 */
public class DXFFlag extends DXFObject {
    public DXFFlag(String groupCode) {
        super(groupCode);
    }
    /**
     * Returns rating to signify that the flag object is unconsumable
     */
    @Override
    public Integer getConsumableRating() {
        // A rating of 0 is below 100, so consumers can pop this object.
        return 0;
    }
}
