/*
 * Highlight state whose green test is ThingInterrogator's sticks-out check, with a fixed label
 * from toString.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;

public class SticksOutSideHighLightState extends AbstractHighLightState {

    @Override
    public boolean isViewingGreen(Thing2D thing) {
        return ThingInterrogator.isSticksOutGreen(thing);
    }

    @Override
    public String toString() {
        return "STICKS OUT SIDE";
    }
    
}
