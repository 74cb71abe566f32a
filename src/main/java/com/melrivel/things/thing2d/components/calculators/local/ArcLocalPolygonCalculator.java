/*
 * Builds an Arc's local polygon directly from its corner points, and the isOnBottom flag plays no
 * part.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.Arc;

public class ArcLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	public ArcLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		// If the thing is absent or is not an Arc, the result is an empty Polygon, never null.
		return thingRef.getObserver()
				// should only be applied to Arcs
				.filter(Arc.class::isInstance)
				.map(Arc.class::cast)
				.map(Arc::getCorners)
				.map(Polygon::new)
				.orElse(new Polygon());
	}
	

}
