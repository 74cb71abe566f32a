/*
 * Makes a Thing2D's local Area from the rectangle its local boundary component reports. It uses
 * either the default rectangle or one computed for the given draw options.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;

/**
 * Use the BoundaryRect to generate an Area.
 */
public class DefaultLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public DefaultLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		// When no thing is present, the result is an empty Area.
		return thingRef.getObserver()
				.map(Thing2D::getLocalBoundaryComponent)
				.map(LocalBoundaryComponent2D::getRect)
				.map(Area::new)
				.orElse(new Area());
	}
	
	/**
	 * The options are passed through to getRect, so the Area follows whatever those options
	 * include.
	 */
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return thingRef.getObserver()
				.map(Thing2D::getLocalBoundaryComponent)
				.map(component -> component.getRect(drawOptions))
				.map(Area::new)
				.orElse(new Area());
	}
	
}
