package com.melrivel.things.thing2d;

import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;

/**
 * A library hardware item (cam lock, spacer, ...): a footprint projected from its CAD solid, with
 * the ID of the component it was made from.
 */
public class Hardware extends AutoCadSolidFootprint {

    private String componentID;

    public Hardware() {
        this(AbstractPartnumber.empty());
    }

    public Hardware(AbstractPartnumber partnumber) {
        super(partnumber);
    }

    /**
     * Copies the component ID along with whatever the superclass copy constructor carries over.
     */
    public Hardware(Hardware other) {
        super(other);
        this.componentID = other.componentID;
    }

    /**
     * Returns a Hardware, not the superclass type, so the component ID survives a copy.
     */
    @Override
    public Hardware copy() {
        return new Hardware(this);
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }
}
