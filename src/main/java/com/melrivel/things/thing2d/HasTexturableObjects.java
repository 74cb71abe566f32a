package com.melrivel.things.thing2d;

/**
 * Keeps track of Thing2Ds that are texturable objects of this one.
 */

public interface HasTexturableObjects {
    
    /**
     * Adds the given Thing2D only if it qualifies as a texturable object of this one.
     */
    public void checkAndAddTexturableObject(Thing2D thing2D);
    public void tryRemoveFromTexturableObject(Thing2D thing2D);
}
