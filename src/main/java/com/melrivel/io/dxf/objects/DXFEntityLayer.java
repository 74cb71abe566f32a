package com.melrivel.io.dxf.objects;

/**
 * Holds the layer name (group code 8) of an entity; its rating of 0 is the lowest consumable
 * rating.
 */
public class DXFEntityLayer extends DXFObject {

    public DXFEntityLayer(String groupCode) {
        super(groupCode);
    }

    @Override
    public Integer getConsumableRating() {
        // A rating below 100 makes DXFEntity.consume pop this as a property of the preceding
        // entity.
        return 0;
    }

}
