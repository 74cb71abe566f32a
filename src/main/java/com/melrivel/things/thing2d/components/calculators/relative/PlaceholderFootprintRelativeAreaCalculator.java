/*
 * Gives a placeholder footprint an area: its local geometry without a parent, or its bounding
 * rectangle carried into the parent with a parent. Any observed thing that is not a
 * PlaceholderFootprint gives a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class PlaceholderFootprintRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {
    public PlaceholderFootprintRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
            .filter(PlaceholderFootprint.class::isInstance).map(PlaceholderFootprint.class::cast)
            .map(placeholder -> makeArea(placeholder, parent))
            .orElse(new Area());
    }

    private static Area makeArea(PlaceholderFootprint placeholder, Thing2D parent) {
        if (null == parent) {
            return placeholder.getLocalGeometryComponent().getAreaCopy();
        } else {
            //return this placeholder's bounding rectangle transformed to the parent's geometry
            Rectangle2D r = placeholder.getGeneralPath().getBounds2D();
            // createTransformedShape leaves the rectangle itself unchanged and returns a new
            // shape. Under a 45 degree rotation, a square box therefore becomes a diamond, not a
            // larger axis-aligned box.
            Shape s = placeholder.getTransformTo(parent).createTransformedShape(r);
            return new Area(s);
        }
    }
}
