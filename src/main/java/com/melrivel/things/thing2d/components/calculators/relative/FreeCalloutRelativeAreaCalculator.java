/*
 * Gives a free callout the area of its callout text, asking the text for its own relative geometry
 * against the same parent.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

import java.awt.geom.Area;
import java.util.Objects;

public class FreeCalloutRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public FreeCalloutRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(FreeCallout.class::isInstance).map(FreeCallout.class::cast)
                .map(FreeCallout::getCalloutText)
                .filter(Objects::nonNull)
                .map(Thing2D::getRelativeGeometryComponent)
                .map(component -> component.getAreaCopy(parent))
                .orElse(new Area());
    }
}
