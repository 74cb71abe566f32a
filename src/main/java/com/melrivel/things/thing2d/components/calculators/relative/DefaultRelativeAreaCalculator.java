/*
 * Fallback area calculator for any Thing2D: the local geometry when there is no parent, otherwise
 * the thing's general path mapped into the parent.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class DefaultRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public DefaultRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .map(thing -> makeArea(thing, parent))
                .orElse(new Area());
    }

    private static Area makeArea(Thing2D thing, Thing2D parent) {
        if (parent == null) {
            return thing.getLocalGeometryComponent().getAreaCopy();
        } else {
            // The path is transformed in place before wrapping, so the Area is already expressed
            // in the parent's coordinates.
            Path2D.Double gp = thing.getGeneralPath();
            gp.transform(thing.getTransformTo(parent));
            return new Area(gp);
        }
    }
}
