/*
 * Contract for building a thing's local Area, optionally depending on draw options.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;

public interface ILocalAreaCalculator {
	public Area makeArea();
	
	public Area makeArea(IDrawOptions drawOptions);
}
