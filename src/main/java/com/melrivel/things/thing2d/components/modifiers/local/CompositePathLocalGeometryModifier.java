/*
 * Transforms a composite path in place by applying the reflection or rotation to each of its base
 * segments and then regenerating its segments. Nothing happens when the thing's observer is absent
 * or is not a CompositePath.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class CompositePathLocalGeometryModifier extends AbstractThing2DOperator implements ILocalGeometryModifier {

	public CompositePathLocalGeometryModifier(Thing2D thingRef) {
		super(thingRef);
	}

	@Override
	public void reflectX() {
		thingRef.getObserver().filter(CompositePath.class::isInstance).map(CompositePath.class::cast).
		ifPresent(compositePath-> {
			// Every base segment is changed before regenerateSegments runs once, so the segments
			// are rebuilt from a fully transformed set rather than a partly changed one.
			compositePath.getBaseSegments().forEach(PathSegment::reflectX);
			compositePath.regenerateSegments();
		});
		
	}

	@Override
	public void reflectY() {
		thingRef.getObserver().filter(CompositePath.class::isInstance).map(CompositePath.class::cast).
		ifPresent(compositePath-> {
			compositePath.getBaseSegments().forEach(PathSegment::reflectY);
			compositePath.regenerateSegments();
		});
		
	}

	@Override
	public void rotate(final double theta) {
		thingRef.getObserver().filter(CompositePath.class::isInstance).map(CompositePath.class::cast).
		ifPresent(compositePath-> {
			compositePath.getBaseSegments().forEach(it->it.rotate(theta));
			compositePath.regenerateSegments();
		});
		
	}

}
