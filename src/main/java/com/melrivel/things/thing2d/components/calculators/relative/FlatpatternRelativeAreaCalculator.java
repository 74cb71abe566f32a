/*
 * Builds an Area for a flat pattern. It turns the pattern's path segments into segments from
 * PathSegmentAbsoluteInterrogator and converts them to an Area through AreaFactory. Any observed
 * thing that is not a FlatpatternThing2D gives a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;

import java.awt.geom.Area;

public class FlatpatternRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public FlatpatternRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        // TODO: This need to use the parent argument in some ways
        return thingRef.getObserver()
                .filter(FlatpatternThing2D.class::isInstance).map(FlatpatternThing2D.class::cast)
                .map(PathSegmentAbsoluteInterrogator::makeAbsoluteFlatpatternSegments)
                .map(AreaFactory::makeArea)
                .orElse(new Area());
    }
}
