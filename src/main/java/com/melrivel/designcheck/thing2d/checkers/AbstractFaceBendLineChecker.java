package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.FaceFlats;

import java.awt.geom.Area;

/**
 * Base class for face specific 2D BendLine checks. The root Thing2D is
 * unwrapped as FaceFlats.
 */
abstract public class AbstractFaceBendLineChecker extends BendLineChecker {

	public AbstractFaceBendLineChecker(FaceFlats rootThing2D) {
		super(rootThing2D);
	}

	@Override
	public FaceFlats getRootThing2D() {
		// Safe only because the constructor accepts nothing but a FaceFlats, so rootThing2D is
		// always one here.
		return (FaceFlats)rootThing2D;
	}
	
	@Override
	protected Area getRootThing2DAreaForPlacement() {
		// Bend lines on a face are placed against the face area, not the full profile of the root.
		return rootThing2D.getRelativeGeometryComponent().getFaceArea();
	}

}
