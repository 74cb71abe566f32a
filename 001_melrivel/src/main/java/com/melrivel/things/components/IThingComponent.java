package com.melrivel.things.components;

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
}
