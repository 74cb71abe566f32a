/*
 * Gives a placeholder footprint the area of its general path's bounding box, placed by the
 * footprint's transform. Draw options do not change the result, and a thing that is not a
 * PlaceholderFootprint gives an empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class PlaceholderFootprintLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public PlaceholderFootprintLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		return thingRef.getObserver().filter(PlaceholderFootprint.class::isInstance)
				.map(PlaceholderFootprint.class::cast)
				.map(this::getTransformedShape)
				.map(Area::new)
				.orElse(new Area());
	}

	/**
	 * The box is taken before transforming, so rotation is kept. For example, a 4 by 2 box turned
	 * 90 degrees covers 2 by 4.
	 */
	private Shape getTransformedShape(PlaceholderFootprint placeholder) {
		Rectangle2D r = placeholder.getGeneralPath().getBounds2D();
		return placeholder.getTransform().createTransformedShape( r );
	}

	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return makeArea();
	}

}
