/*
 * Computes a grain direction marker's area as its local boundary rectangle, placed by the marker's
 * transform. Each overload keeps only a GrainDirection, builds a path from the rectangle,
 * transforms it and wraps it in an Area. The draw-options overload differs only in asking the
 * boundary component for the rectangle under those options. Any other thing gives an empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class GrainDirectionLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {
	public GrainDirectionLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}
	@Override
	public Area makeArea() {
		return thingRef.getObserver()
		.filter(GrainDirection.class::isInstance)
		.map(GrainDirection.class::cast)
		.map(this::getTransformedPath)
		.map(Area::new)
		.orElse(new Area());
	}

	/**
	 * The path is built from the rectangle and then transformed, so rotation is kept. For example,
	 * a 10 by 2 rectangle turned 90 degrees covers 2 by 10.
	 */
	private GeneralPath getTransformedPath(GrainDirection grainDirection) {
		Rectangle2D r = grainDirection.getLocalBoundaryComponent().getRect();
		GeneralPath gp = new GeneralPath(r);
		gp.transform(grainDirection.getTransform());
		return gp;
	}

	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return thingRef.getObserver()
				.filter(GrainDirection.class::isInstance)
				.map(GrainDirection.class::cast)
				.map(grainDir -> this.getTransformedPath(grainDir, drawOptions))
				.map(Area::new)
				.orElse(new Area());
	}

	/**
	 * This must stay in step with the overload above, since only the rectangle's source differs.
	 */
	private GeneralPath getTransformedPath(GrainDirection grainDirection, IDrawOptions drawOptions) {
		Rectangle2D r = grainDirection.getLocalBoundaryComponent().getRect(drawOptions);
		GeneralPath gp = new GeneralPath(r);
		gp.transform(grainDirection.getTransform());
		return gp;
	}
}
