/*
 * Computes a pattern group's area from its members' general paths. The group is rebuilt first. The
 * general paths of its existing non-transient 2D members are then appended into one path, which
 * becomes the Area. Draw options play no part, and any non-group thing gives an empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class PatternGroupLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public PatternGroupLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
			return thingRef.getObserver()
			.filter(PatternGroup.class::isInstance)
			.map(PatternGroup.class::cast)
			.map(this::getPathForChildren)
			.map(Area::new)
			.orElse(new Area());
			
	}
	
	private Path2D.Double getPathForChildren(PatternGroup group) {
		group.rebuild();
		return group.streamExistingNonTransientIn2D()
				.map(Thing2D::getGeneralPath)
				.reduce(new Path2D.Double(), (g1, g2) -> {
					// With connect set to false, each member's path stays a separate subpath. A
					// group with no members leaves the starting path empty, which gives an empty
					// Area.
					g1.append(g2, false);
					return g1;
				});
	}

	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return makeArea(); // the draw options are not used here
	}

}
