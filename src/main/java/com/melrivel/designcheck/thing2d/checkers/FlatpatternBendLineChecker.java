/*
 * Base for bend-line checks on a flat pattern root. It supplies the placement area as the outline
 * and cutout paths of the root. It also answers whether a bend line's start or end point lies on
 * the flat pattern's profile. Subclasses decide in checkThing2D which combination of these tests
 * counts as an error.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public abstract class FlatpatternBendLineChecker extends BendLineChecker {
	public FlatpatternBendLineChecker(Thing2D flatpattern) {
		super(flatpattern);
	}

	@Override
	public FlatpatternThing2D getRootThing2D() {
		return (FlatpatternThing2D) this.rootThing2D;
	}

	@Override
	protected Area getRootThing2DAreaForPlacement() {
		List<PathType> allowablePathTypes = new ArrayList<>();
		allowablePathTypes.add(PathType.OUTLINE);
		allowablePathTypes.add(PathType.CUTOUT);
		// Only OUTLINE and CUTOUT paths are gathered, so other path types do not add to the area.
		// The Area is built from the general path using that path's winding rule.
		Path2D.Double path = rootThing2D.getLocalGeometryComponent().getFullGeneralPath(allowablePathTypes);
		return new Area(path);
	}

	@Override
	protected boolean onProfileBoundaryAtStartPoint(BendLine bendLine) {
		// The start point is the bend line's local origin (0,0) mapped into root coordinates. This
		// puts both ends in the same frame as the profile they are tested against.
		double[] start = bendLine.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
		FlatpatternThing2D flat = (FlatpatternThing2D) this.rootThing2D;
		// A point counts as on the profile boundary when it lies within Constants.eps of it.
		return Thing2DGeometryInterrogator.hasPointOnBoundary(flat.getProfile(), start, true, Constants.eps);
	}

	@Override
	protected boolean onProfileBoundaryAtEndPoint(BendLine bendLine) {
		double[] end = bendLine.getCoordinate2DTransformer().toRoot2DCoords(bendLine.getEndPoint().getPt());
		FlatpatternThing2D flat = (FlatpatternThing2D) this.rootThing2D;
		// The end point is taken from the line's own end point and mapped into root coordinates
		// the same way as the start.
		return Thing2DGeometryInterrogator.hasPointOnBoundary(flat.getProfile(), end, true, Constants.eps);
	}
}
