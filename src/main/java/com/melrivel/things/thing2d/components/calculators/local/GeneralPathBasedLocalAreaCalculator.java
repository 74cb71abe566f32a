package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * Area comes from the thing's own general path, moved by its transform; an absent observer gives
 * an empty Area.
 */
public class GeneralPathBasedLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {
	public GeneralPathBasedLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		return thingRef.getObserver()
			.map(this::getTransformedPath)
			.map(Area::new)
			.orElse(new Area());
	}

	/**
	 * Returns the thing's general path with the thing's transform applied.
	 * @param thing the thing whose path is transformed
	 * @return the transformed path
	 */
	private Path2D.Double getTransformedPath(Thing2D thing) {
		// The path returned here is transformed in place, so this depends on getGeneralPath
		// handing out a path the caller may change.
		Path2D.Double gp = thing.getGeneralPath();
		gp.transform(thing.getTransform());
		return gp;
	}

	/**
	 * The draw options have no effect on a path-based area.
	 */
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return makeArea();
	}
}
