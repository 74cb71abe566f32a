/*
 * Removes duplicate callouts from a given Thing2D.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.things.thing2d.Thing2D;

public interface IDuplicateCalloutRemover {
    void performOn(Thing2D thing);
}
