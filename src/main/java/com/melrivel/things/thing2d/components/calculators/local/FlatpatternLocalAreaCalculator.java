/*
 * Builds the local Area of a flat pattern thing. When the observed thing is a FlatpatternThing2D,
 * its flat pattern segments are made absolute and passed to AreaFactory to form the Area. Any
 * other thing gives an empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;

public class FlatpatternLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {
	public FlatpatternLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}
	@Override
	public Area makeArea() {
		// An empty observer gives an empty Area.
		return thingRef.getObserver().filter(FlatpatternThing2D.class::isInstance)
			.map(FlatpatternThing2D.class::cast)
			.map(PathSegmentAbsoluteInterrogator::makeAbsoluteFlatpatternSegments)
			.map(AreaFactory::makeArea)
			.orElse(new Area());
	}

	/**
	 * Both overloads return equal areas for the same thing state, because this one only delegates.
	 */
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		// the draw options are not used here
		return makeArea();
	}
}
