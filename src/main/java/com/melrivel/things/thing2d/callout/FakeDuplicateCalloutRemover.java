/*
 * Implements the duplicate-callout remover as a no-op that leaves the thing unchanged.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.things.thing2d.Thing2D;

public class FakeDuplicateCalloutRemover implements IDuplicateCalloutRemover{
    
    @Override
    public void performOn(Thing2D thing) {
        //nothing to do!
    }
}
