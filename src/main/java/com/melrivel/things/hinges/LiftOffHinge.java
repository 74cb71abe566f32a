/*
 * A hardware-only hinge variant that delegates copying, cloning and path generation to Hinge.
 */
package com.melrivel.things.hinges;

import com.melrivel.things.solids.Hinge;

public class LiftOffHinge extends Hinge {


    public LiftOffHinge() {
        super();
    }

    public LiftOffHinge(Hinge h) {
        super(h);
    }

    /**
     * Copies through the Hinge copy constructor, so the copy keeps this subclass type.
     */
    @Override
    public LiftOffHinge copy() {
        return new LiftOffHinge(this);
    }

    @Override
    public void unClone(Object clone) {
        super.unClone(clone);
    }

    @Override
    public LiftOffHinge clone() throws CloneNotSupportedException {
        return (LiftOffHinge) super.clone();
    }

    @Override
    public boolean isSubassembly() {
        return false;
    }

    /**
     * Counted as hardware and not as a subassembly.
     */
    @Override
    public boolean isHardware() {
        return true;
    }

    @Override
    public void generatePaths() {
        super.generatePaths();

    }

}
