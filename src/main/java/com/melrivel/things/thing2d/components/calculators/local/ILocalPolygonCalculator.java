/*
 * Contract for computing a thing's local Polygon for a bottom flag.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;

public interface ILocalPolygonCalculator {

	Polygon calcPolygon(boolean bottom);

}
