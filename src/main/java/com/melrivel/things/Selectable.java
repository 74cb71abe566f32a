package com.melrivel.things;

/**
 * Every "Thing" must have a distinct ID
 */
public interface Selectable {

    /**
     * Must be distinct for every Thing.
     */
    public String getSelectableID();
}
