/*
 * Reflects or rotates three stored points of a free dimension line: its end, its perpendicular
 * point and its text position. This runs only when the thing's observer is present and is a
 * FreeDimensionLine. Each point is checked with DoubleValuePoint2D.validate first and skipped if
 * it fails, so the other points are still moved.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;

public class FreeDimensionLineLocalGeometryModifier extends AbstractThing2DOperator implements ILocalGeometryModifier {

	public FreeDimensionLineLocalGeometryModifier(Thing2D thingRef) {
		super(thingRef);
	}

	@Override
	public void reflectX() {
		thingRef.getObserver().filter(FreeDimensionLine.class::isInstance).map(FreeDimensionLine.class::cast).ifPresent(dimLine-> {
			DoubleValuePoint2D end = dimLine.getEnd();
			if (DoubleValuePoint2D.validate(end)) {
				// Reflection changes only the x coordinate value and leaves y as it is; reflectY
				// below does the same with getY.
				end.getX().reflect();
			}
			
			DoubleValuePoint2D perp = dimLine.getPerpPt();
			if (DoubleValuePoint2D.validate(perp)) {
				perp.getX().reflect();
			}
			
			DoubleValuePoint2D textPos = dimLine.getTextPosition();
			if (DoubleValuePoint2D.validate(textPos) ) {
				textPos.getX().reflect();
			}
			
		});
	}

	@Override
	public void reflectY() {
		thingRef.getObserver().filter(FreeDimensionLine.class::isInstance).map(FreeDimensionLine.class::cast).ifPresent(dimLine-> {
			DoubleValuePoint2D end = dimLine.getEnd();
			if (DoubleValuePoint2D.validate(end)) {
				end.getY().reflect();
			}
			
			DoubleValuePoint2D perp = dimLine.getPerpPt();
			if (DoubleValuePoint2D.validate(perp)) {
				perp.getY().reflect();
			}
			
			DoubleValuePoint2D textPos = dimLine.getTextPosition();
			if (DoubleValuePoint2D.validate(textPos) ) {
				textPos.getY().reflect();
				}
		});
	}

	@Override
	public void rotate(double theta) {
		thingRef.getObserver().filter(FreeDimensionLine.class::isInstance).map(FreeDimensionLine.class::cast).ifPresent(dimLine-> {
			DoubleValuePoint2D end = dimLine.getEnd();
			if (DoubleValuePoint2D.validate(end)) {
				// Unlike reflection, rotation acts on the whole point, so both coordinates can
				// change.
				end.rotate(theta);	
			}
			// The checks are independent, so an end that fails validation does not stop the
			// perpendicular point or the text position from being rotated.
			DoubleValuePoint2D perp = dimLine.getPerpPt();
			if (DoubleValuePoint2D.validate(perp)) {
				perp.rotate(theta);	
			}
			
			DoubleValuePoint2D textPos = dimLine.getTextPosition();
			if (DoubleValuePoint2D.validate(textPos) ) {
				textPos.rotate(theta);	
			}
			
		});

	}

}
