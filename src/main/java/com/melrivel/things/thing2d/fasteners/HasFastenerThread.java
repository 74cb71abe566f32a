/*
 * Lets callers obtain the FastenerThread of any threaded item.
 */
package com.melrivel.things.thing2d.fasteners;

public interface HasFastenerThread {
    FastenerThread getFastenerThread();
}
