/*
 * Adds a 2D coordinate transformer, built from the same Thing2D at construction, to the inherited
 * transform caching, which works unchanged.
 */
package com.melrivel.things.components;

import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.thing2d.Thing2D;

public class TransformationComponent2D extends TransformationComponent {

    private final Coordinate2DTransformer coordinate2DTransformer;

    public TransformationComponent2D(final Thing2D thing) {
        super(thing);
        coordinate2DTransformer = new Coordinate2DTransformer(thing);
    }

    public Coordinate2DTransformer getCoordinate2DTransformer() {
        return coordinate2DTransformer;
    }
}
