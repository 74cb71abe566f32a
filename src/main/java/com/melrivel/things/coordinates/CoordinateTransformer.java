/*
 * Base for the coordinate transformers: keeps the transformable in a WeakObserver that subclasses
 * query before each conversion.
 */
package com.melrivel.things.coordinates;

import com.melrivel.things.ITransformable;
import com.melrivel.utils.WeakObserver;

public abstract class CoordinateTransformer {

    protected final WeakObserver<ITransformable> thingRef;

    public CoordinateTransformer(ITransformable transformable) {
        this.thingRef = new WeakObserver<>(transformable);
    }

    public WeakObserver<ITransformable> getThingRef() {
        return this.thingRef;
    }
}
