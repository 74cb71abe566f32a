/*
 * Computes a path object's local polygon from its composite path. The composite path's geometry
 * gives the polygon for the bottom flag, and the polygon is then placed by the path's 2D
 * attachment. Anything that is not a PathObject gives an empty Polygon.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

public class PathObjectLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {
	public PathObjectLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}
	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		return thingRef.getObserver().filter(PathObject.class::isInstance)
			.map(PathObject.class::cast)
			.map(path -> makePolygon(path, isOnBottom))
			.orElse(new Polygon());
	}
	
	private static Polygon makePolygon(PathObject path, boolean isOnBottom) {
		CompositePath cp = path.getCompositePath();
		Polygon polygon = cp.getLocalGeometryComponent().getPolygon(isOnBottom);
		polygon.applyAttachment2D(cp.getAttach2D());

		// Dispose comes last because both the polygon and the attachment are read from the
		// composite path first.
		cp.dispose();
		return polygon;
	}
	

}
