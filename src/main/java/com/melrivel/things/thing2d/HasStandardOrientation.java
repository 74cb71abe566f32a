package com.melrivel.things.thing2d;

/*
 * abstraction for a means of orienting a drawing in a canvas while deferring
 * drawing angle rotation control to users for convenience
 */
public interface HasStandardOrientation {
    
    /**
     * Implementations use the canvas angle to counter-rotate their drawing so it stays in a
     * standard orientation.
     */
    public void applyCanvasRotation(double canvasRotation);
    
    /**
     * Rotation in degrees, as applied when drawing text.
     */
    public double getTextRotation();
    
    public void setTextRotation(double textRotation);
}
