/*
 * Keeps every graphic-path rule from its parent and gives these paths their own station
 * identifier, fillable and line-sizeable.
 */
package com.melrivel.things.thing2d.pathtype;

public class ManualProcessGraphicType extends GraphicType {
    protected ManualProcessGraphicType() {
        super();
    }

    @Override
    public final String nameForStationIDs() {
        return "MANUAL_PROCESS_GRAPHIC";
    }

    @Override
    public boolean isFillable() {
        return true;
    }

    @Override
    public final boolean isLineSizeable() {
        return true;
    }
}
