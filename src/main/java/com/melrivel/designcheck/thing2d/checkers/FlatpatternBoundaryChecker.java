/*
 * Boundary checker whose placement area is the area of the flat pattern's profile.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Area;

public class FlatpatternBoundaryChecker extends BoundaryChecker {
	public FlatpatternBoundaryChecker() {
	}

	public FlatpatternBoundaryChecker(FlatpatternThing2D rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}

	@Override
	public FlatpatternThing2D getRootThing2D() {
		return (FlatpatternThing2D) this.rootThing2D;
	}

	@Override
	protected Area makeRootAreaForPlacement() {
		CompositePath profile = this.getRootThing2D().getProfile();
		// A missing profile yields an empty Area rather than null, so callers always get a shape,
		// one that contains nothing.
		if (profile != null) return profile.getLocalGeometryComponent().getAreaCopy();
		else return new Area();
	}
}
