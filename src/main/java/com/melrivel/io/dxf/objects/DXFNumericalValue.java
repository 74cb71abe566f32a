/*
 * A DXF numeric-value object keyed by a group code, whose consumable rating is always 0.
 */
package com.melrivel.io.dxf.objects;

public class DXFNumericalValue extends DXFObject {
    
    public DXFNumericalValue(String groupCode) {
        super(groupCode);
    }

    @Override
    public Integer getConsumableRating() {
        return 0;
    }

}
