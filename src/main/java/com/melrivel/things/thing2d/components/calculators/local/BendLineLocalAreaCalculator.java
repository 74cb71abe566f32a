/*
 * Turns a BendLine's rectangle path, moved by the BendLine's own transform, into an Area. Both
 * makeArea variants give the same result, because draw options are not used.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class BendLineLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public BendLineLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		return thingRef.getObserver()
			// should only be applied to BendLine
			.filter(BendLine.class::isInstance)
			.map(BendLine.class::cast)
			.map(this::getTransformedPath)
			.map(Area::new)
			.orElse(new Area());
	}
	
	/**
	 * The path from getRectForGeneralPath is transformed in place before it is wrapped in an Area.
	 */
	private Path2D.Double getTransformedPath(BendLine bendLine) {
		Path2D.Double gp = bendLine.getRectForGeneralPath();
		gp.transform(bendLine.getTransform());
		return gp;
	}

	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return makeArea();
	}
}
