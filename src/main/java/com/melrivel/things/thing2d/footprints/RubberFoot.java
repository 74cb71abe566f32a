/*
 * A footprint subtype that always reports itself as hardware, whatever its inherited hardware
 * field holds, and never as a subassembly. copy and clone return RubberFoot instances through the
 * Footprint copy constructor and clone.
 */
package com.melrivel.things.thing2d.footprints;

public class RubberFoot extends Footprint {

    public RubberFoot() {
        super();
    }

    public RubberFoot(RubberFoot f) {
        super(f);
    }

    @Override
    public RubberFoot copy() {
        return new RubberFoot(this);
    }
    
    @Override
    public void unClone(Object o) {
        super.unClone(o);
    }

    @Override
    public RubberFoot clone()  throws CloneNotSupportedException {
        return (RubberFoot)super.clone();
    }

    @Override
    public boolean isSubassembly() {
        return false;
    }
    
    @Override
    public boolean isHardware() {
        return true;
    }
}
