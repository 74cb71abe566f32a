/*
 * Builds the Area of a grain direction marker. Without a parent it returns a copy of the local
 * geometry. With a parent it returns the local bounding box mapped into parent space. Any observed
 * thing that is not a GrainDirection gives a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class GrainDirectionRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public GrainDirectionRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(GrainDirection.class::isInstance).map(GrainDirection.class::cast)
                .map(grainDirection -> makeArea(grainDirection, parent))
                .orElse(new Area());
    }

    private static Area makeArea(GrainDirection grainDirection, Thing2D parent) {
        // A null parent means local coordinates, so no transform is applied.
        if (null == parent) {
            return grainDirection.getLocalGeometryComponent().getAreaCopy();
        } else {
            //transform the local bounding box to the parent geometry and return that
            Rectangle2D r = grainDirection.getLocalBoundaryComponent().getRect();
            // The box is copied into a GeneralPath so it can be transformed. A 2 by 1 box under a
            // 90 degree rotation becomes a 1 by 2 region in the parent.
            GeneralPath gp = new GeneralPath(r);
            gp.transform(grainDirection.getTransformTo(parent));
            return new Area(gp);
        }
    }


}
