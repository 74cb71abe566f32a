package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

/**
 * In cases where there isn't a good generic definition for a "boundingPolygon", we'll use an empty Polygon.
 */
public class DefaultLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	/**
	 * Used for Things that have no bounding polygon; isOnBottom is ignored.
	 */
	public DefaultLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		return new Polygon();
	}

}
