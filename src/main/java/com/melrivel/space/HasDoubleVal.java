package com.melrivel.space;

/**
 * A value holder with event-firing and silent setters.
 */
public interface HasDoubleVal {
    
    /**
     * get the position as a double value
     * @return the current value
     */
    public Double getVal();

    /**
     * Set the position of this positionable object
     *
     * @param setVal the position you want this object to position at.
     */
    public void setVal(Double setVal);

    
    /**
     * Set the value val but do it without firing any events
     * @param setVal the new value
     */
    public void setValQuietly(Double setVal);
    
}
