/*
 * Reflects or rotates the end point of a Line held as the thing's observer; other observers are
 * ignored.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.Line;

public class LineLocalGeometryModifier extends AbstractThing2DOperator implements ILocalGeometryModifier {

	public LineLocalGeometryModifier(Thing2D thingRef) {
		super(thingRef);
	}

	@Override
	public void reflectX() {
		// Reflection multiplies the end's x by -1, so an end x of 3 becomes -3 and 0 stays 0.
		thingRef.getObserver().filter(Line.class::isInstance).map(Line.class::cast).map(Line::getEnd).map(ValuePoint2D::getX).ifPresent(x->x.scale(-1));
	}

	@Override
	public void reflectY() {
		thingRef.getObserver().filter(Line.class::isInstance).map(Line.class::cast).map(Line::getEnd).map(ValuePoint2D::getY).ifPresent(y->y.scale(-1));
	}

	@Override
	public void rotate(double theta) {
		// Both end coordinates can change here, unlike in the reflections.
		thingRef.getObserver().filter(Line.class::isInstance).map(Line.class::cast).map(Line::getEnd).ifPresent(end->end.rotate(theta));
	}

}
