/*
 * Builds the Area a callout occupies, in local coordinates or relative to a parent. Any observed
 * thing that is not a Callout gives a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class CalloutRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public CalloutRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(Callout.class::isInstance).map(Callout.class::cast)
                .filter (callout -> null != callout.getCalloutText())
                .map (callout -> makeArea(callout, parent))
                .orElse(new Area());
    }
    private static Area makeArea(Callout callout, Thing2D parent) {
        if (parent == null) {
            return callout.getLocalGeometryComponent().getAreaCopy();
        } else {
            // Relative to a parent, only the local bounding rectangle is used. After a rotating
            // transform the result is a rotated rectangle, not the callout's exact outline.
            GeneralPath gp = new GeneralPath(callout.getLocalBoundaryComponent().getRect());
            gp.transform(callout.getTransformTo(parent));
            return new Area(gp);
        }
    }
}
