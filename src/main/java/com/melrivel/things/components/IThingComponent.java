package com.melrivel.things.components;

import com.melrivel.things.Thing;

public interface IThingComponent {
    public void update(); //might do regenerate, might not
    public void doRegen();
    
    /**
     * Marks the component dirty, then rebuilds at once instead of waiting for the next read.
     */
    public default void forceUpdate() {
        this.doRegen();
        this.update();
    }

    /**
     * Called when the component is added to a thing, so a component can keep its thing.
     */
    public default void register(Thing entity) {
    }

    /**
     * The component a copy of the thing gets; one with no state of its own is shared.
     */
    public default IThingComponent copy() {
        return this;
    }
}
