/*
 * A DXF object keyed by a group code, whose consumable rating is always 0.
 */
package com.melrivel.io.dxf.objects;

public class DXFLineType extends DXFObject {
    
    public DXFLineType(String groupCode) {
        super(groupCode);
    }

    @Override
    public Integer getConsumableRating() {
        return 0;
    }

}
