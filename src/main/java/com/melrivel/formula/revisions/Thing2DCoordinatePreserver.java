package com.melrivel.formula.revisions;

import com.melrivel.things.Thing3D;

/**
 * When moving 3D objects between root faces, we may want to record the width of 
 * the 2D thing surrounding 3D anchors so we can track the same relative position
 * during the transfer.
 */
public class Thing2DCoordinatePreserver {
    /**
     * May be null; in that case storing and restoring do nothing.
     */
    private final Thing2DCoordinatePreserverStrategy strategy;
    
    
    /**
     * Store must run on the old face before restore runs on the new face, using the same
     * preserver.
     */
    public Thing2DCoordinatePreserver(Thing2DCoordinatePreserverStrategy strategy) {
        this.strategy = strategy;
    }
    
    /**
     * Locate all 3D object anchors in the thing 3d and store their mapped location
     * @param thing3D the ThickFace to locate children in
     */
    public void storeCoordinatesIn(Thing3D thing3D) {
        if (null != this.strategy) {
            this.strategy.storeCoordinatesIn(thing3D);
        }
    }
    
    /**
     * Restore the mapped coordinates into new 3d anchors
     * @param thing3D the ThickFace to move the mapped anchors in to
     */
    public void restoreCoordinateIn(Thing3D thing3D) {
        if (null != this.strategy) {
            this.strategy.restoreCoordinatesIn(thing3D);
        }
    }
}
