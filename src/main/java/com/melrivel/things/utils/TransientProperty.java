package com.melrivel.things.utils;

/**
 * Interface for transient properties used for maintaining properties on {@code Thing} while not
 * exporting them by default.
 */
public interface TransientProperty {

    /**
     *
     * @return name of property stored
     */
    String getPropertyName();

    /**
     *
     * @return deep copy of property
     */
    TransientProperty copy();
}
