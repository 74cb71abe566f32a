/*
 * Gives a thing the polygon of the adjusted profile of the face that contains it, read from that
 * profile's local geometry component. The isOnBottom flag is ignored.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;
import com.melrivel.things.solids.faces.FaceProfile;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;

import java.util.Objects;

public class FaceFlatsLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	public FaceFlatsLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		// Each null check turns a missing containing face or a missing adjusted profile into an
		// empty Polygon, just as an absent thing does.
		return this.thingRef.getObserver()
				.map(Thing2D::getContainingFace)
				.filter(Objects::nonNull)
				.map(ThickFace::getProfileComponent)
				.map(FaceProfile::getAdjustedProfile)
				.filter(Objects::nonNull)
				.map(Thing2D::getLocalGeometryComponent)
				.map(LocalGeometryComponent2D::getPolygon)
				.orElse(new Polygon());
	}

}
