/*
 * Gives a free callout the area of its callout text. When the observed thing is a FreeCallout
 * whose callout text is non-null, the area comes from the text's local geometry component, with or
 * without draw options. Anything else, including a callout with no text, gives an empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.util.Objects;

public class FreeCalloutLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {
	public FreeCalloutLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}
	@Override
	public Area makeArea() {
		// The text is used as a Thing2D, so its own local geometry component supplies the area.
		return thingRef.getObserver().filter(FreeCallout.class::isInstance)		
			.map(FreeCallout.class::cast)
			.map(FreeCallout::getCalloutText)
			.filter(Objects::nonNull)
			.map(Thing2D::getLocalGeometryComponent)
			.map(LocalGeometryComponent2D::getAreaCopy)
			.orElse(new Area());
	}

	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		// This is the same chain as makeArea(), except that drawOptions are passed on so the
		// text's area can depend on them.
		return thingRef.getObserver().filter(FreeCallout.class::isInstance)		
				.map(FreeCallout.class::cast)
				.map(FreeCallout::getCalloutText)
				.filter(Objects::nonNull)
				.map(Thing2D::getLocalGeometryComponent)
				.map(localGeometryComponent -> localGeometryComponent.getAreaCopy(drawOptions))
				.orElse(new Area());
	}
}
