/*
 * Applies reflections and rotation to an arc's own segment. Each method reads the thing's observer
 * and, only when it is present and an Arc, forwards the call to its ArcSegment; any other observer
 * is left untouched.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

public class ArcLocalGeometryModifier extends AbstractThing2DOperator implements ILocalGeometryModifier {

	public ArcLocalGeometryModifier(Thing2D thingRef) {
		super(thingRef);
	}

	@Override
	public void reflectX() {
		thingRef.getObserver().filter(Arc.class::isInstance).map(Arc.class::cast).map(Arc::getArcSegment).ifPresent(ArcSegment::reflectX);
	}

	@Override
	public void reflectY() {
		thingRef.getObserver().filter(Arc.class::isInstance).map(Arc.class::cast).map(Arc::getArcSegment).ifPresent(ArcSegment::reflectY);
	}

	@Override
	public void rotate(double theta) {
		// theta is passed through unchanged, so its unit is whatever ArcSegment.rotate expects.
		thingRef.getObserver().filter(Arc.class::isInstance).map(Arc.class::cast).map(Arc::getArcSegment).ifPresent(arcSegment-> arcSegment.rotate(theta));
	}



}
