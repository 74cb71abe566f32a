/*
 * Computes a Callout's local Area from its boundary component's rectangle, mapped by the Callout's
 * transform. An absent thing, a non-Callout, or a Callout whose callout text is null gives an
 * empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class CalloutLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public CalloutLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		return thingRef.getObserver()
				// should only be applied to Callout
				.filter(Callout.class::isInstance)
				.map(Callout.class::cast)
				// a Callout without callout text gets an empty Area
				.filter(callout -> null != callout.getCalloutText())
				.map(this::getTransformedPath)
				.map(Area::new)
				.orElse(new Area());
	}
	
	/**
	 * Wrapping the rectangle in a new GeneralPath means the transform is applied to that path, and
	 * the boundary rectangle object itself is left unchanged.
	 */
	private GeneralPath getTransformedPath(Callout callout) {
		GeneralPath gp = new GeneralPath(callout.getLocalBoundaryComponent().getRect());
		gp.transform(callout.getTransform());
		return gp;
	}
	
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return thingRef.getObserver()
				// should only be applied to Callout
				.filter(Callout.class::isInstance)
				.map(Callout.class::cast)
				// a Callout without callout text gets an empty Area
				.filter(callout -> null != callout.getCalloutText())
				.map(callout -> getTransformedPath(callout, drawOptions))
				.map(Area::new)
				.orElse(new Area());
	}
	
	/**
	 * This matches the one-argument helper, except that the rectangle comes from
	 * getRect(drawOptions), so the Area can change with what those options show.
	 */
	private GeneralPath getTransformedPath(Callout callout, IDrawOptions drawOptions) {
		GeneralPath gp = new GeneralPath(callout.getLocalBoundaryComponent().getRect(drawOptions));
		gp.transform(callout.getTransform());
		return gp;
	}

}
