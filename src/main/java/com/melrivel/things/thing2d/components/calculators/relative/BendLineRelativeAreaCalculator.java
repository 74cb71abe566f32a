/*
 * Builds the Area a bend line covers, either in its own local coordinates or in a parent's
 * coordinates. The public makeArea reads the observed thing through the inherited reference. When
 * there is no observed thing, or it is not a BendLine, it returns a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.BendLine;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class BendLineRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public BendLineRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(BendLine.class::isInstance).map(BendLine.class::cast)
                .map(bendLine -> makeArea(bendLine, parent))
                .orElse(new Area());
    }

    private static Area makeArea(BendLine bendLine, Thing2D parent) {
        if (parent == null) {
            return bendLine.getLocalGeometryComponent().getAreaCopy();
        } else {
            // With a parent, the bend line's rectangle path is transformed in place into parent
            // space, and only then wrapped in an Area.
            Path2D.Double gp = bendLine.getRectForGeneralPath();
            gp.transform(bendLine.getTransformTo(parent));
            return new Area(gp);
        }
    }
}
