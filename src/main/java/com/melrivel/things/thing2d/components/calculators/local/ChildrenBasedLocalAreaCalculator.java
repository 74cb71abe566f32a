/*
 * Builds a Thing2D's local Area as the union of the local geometry Areas of its non-transient
 * children, and ignores draw options.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;

/**
 * A special case when the Area of a Thing should be union of the Areas of all of its children
 */
public class ChildrenBasedLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {

	public ChildrenBasedLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Area makeArea() {
		return thingRef.getObserver()
				.map(this::getAreaOfChildren)
				.orElse(new Area());
	}

	/**
	 * Each child's getAreaCopy is added into one accumulating Area that starts empty. A parent
	 * with no non-transient children therefore gets an empty Area.
	 */
	private Area getAreaOfChildren(Thing2D parent) {
		return Thing2DExplorer.streamNonTransientChildren(parent)
				.map(Thing2D::getLocalGeometryComponent)
				.map(LocalGeometryComponent2D::getAreaCopy)
				.reduce(new Area(),
						(a, b) -> {a.add(b); return a;});
	}
	
	/**
	 * Draw options do not change the union, so this defers to makeArea().
	 */
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		return makeArea();
	}

}
