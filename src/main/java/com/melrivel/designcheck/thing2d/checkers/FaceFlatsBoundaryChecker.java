/*
 * Boundary checker whose placement area is the face area of a face flats root, read from its
 * relative geometry component.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.FaceFlats;

import java.awt.geom.Area;

public class FaceFlatsBoundaryChecker extends BoundaryChecker {
	public FaceFlatsBoundaryChecker() {
	}

	public FaceFlatsBoundaryChecker(FaceFlats rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}

	@Override
	public FaceFlats getRootThing2D() {
		// The cast throws ClassCastException if the root held by the base class is not a
		// FaceFlats.
		return (FaceFlats) this.rootThing2D;
	}

	@Override
	protected Area makeRootAreaForPlacement() {
		return this.getRootThing2D().getRelativeGeometryComponent().getFaceArea();
	}
}
