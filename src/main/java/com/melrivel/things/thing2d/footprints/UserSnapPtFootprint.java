/*
 * A snap point footprint that, unlike its parent type, reports itself as exportable.
 */
package com.melrivel.things.thing2d.footprints;

public class UserSnapPtFootprint extends SnapPtFootprint {
    
    @Override
    public boolean isExportable() {
        return true;
    }
    
    @Override
    public boolean isSubassembly() {
        return false;
    }
}
