/*
 * Turns a MachinedThing into its OCC shape by looking up its Geometry component; when the thing
 * has no such component, the result is null.
 */
package com.melrivel.occjava.model;

import com.melrivel.things.solids.machining.Geometry;
import com.melrivel.things.solids.machining.MachinedThing;

public class MachinedThingOccFactoryStrategy implements OccShapeFactoryStrategy {
    @Override
    public boolean canUse(Object obj) {
        return obj instanceof MachinedThing;
    }

    @Override
    public OccShape use(Object obj) {
        MachinedThing machinedThing = (MachinedThing) obj;
        // The Optional's shape is cast to OccShape, so any other shape type fails here.
        return (OccShape) machinedThing
            .getComponent(Geometry.class)
            .map(Geometry::getShape)
            .orElse(null);
    }
    
}
