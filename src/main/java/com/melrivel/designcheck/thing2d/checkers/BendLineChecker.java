/*
 * Provides placement tests for bend lines. Subclasses supply the placement Area, and the area
 * boundary tests hand it to AreaInterrogator, fetching it again on each call. The start and end
 * point tests map the bend line's local origin and end point into root 2D coordinates with its
 * coordinate transformer. They then test that point against either the containing ThickFace
 * boundary (FLAT connection, tolerance Constants.eps) or any CUTOUT Thing2D under the root.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.util.Set;

/**
 * Check utils for BendLines.
 */
abstract public class BendLineChecker extends Thing2DChecker {

	public BendLineChecker(Thing2D rootThing2D) {
		super(rootThing2D);
	}

	/**
	 * Inheriting classes should implement
	 * 
	 * @return Area against which BendLine placement is checked.
	 */
	abstract protected Area getRootThing2DAreaForPlacement();
	
	protected boolean intersectsBoundary(BendLine bendLineToCheck) {
		Area rootArea = getRootThing2DAreaForPlacement();
		return AreaInterrogator.intersectsBoundary(rootArea, bendLineToCheck);
	}

	protected boolean outsideBoundary(BendLine bendLineToCheck) {
		Area rootArea = getRootThing2DAreaForPlacement();
		return AreaInterrogator.outsideBoundary(rootArea, bendLineToCheck);
	}

	protected boolean insideBoundary(BendLine bendLineToCheck) {
		Area rootArea = getRootThing2DAreaForPlacement();
		return AreaInterrogator.insideBoundary(rootArea, bendLineToCheck);
	}

	protected boolean onProfileBoundaryAtStartPoint(BendLine bendLine) {
        // The start point is the local origin (0,0) of the bend line's own coordinates, mapped
        // into root coordinates.
        double[] start = bendLine.getCoordinate2DTransformer().toRoot2DCoords(new double[] { 0, 0 });
		
		ThickFace f = this.rootThing2D.getContainingFace();
		return f.hasPointOnBoundary(start, true, Connectable.CONNECTION_TYPE.FLAT, Constants.eps);
	}
	
	protected boolean onProfileBoundaryAtEndPoint(BendLine bendLine) {
        // The end point is given in the bend line's local coordinates, so it is mapped into root
        // coordinates in the same way as the start point.
        double[] end = bendLine.getCoordinate2DTransformer().toRoot2DCoords(bendLine.getEndPoint().getPt());
		
		ThickFace f = this.rootThing2D.getContainingFace();
		return f.hasPointOnBoundary(end, true, Connectable.CONNECTION_TYPE.FLAT, Constants.eps);
	}

	protected boolean onCutoutBoundaryAtStartPoint(BendLine bendLine) {
        double[] start = bendLine.getCoordinate2DTransformer().toRoot2DCoords(new double[] { 0, 0 });
		
        // The CUTOUT set is collected again on each call, so the start and end tests each walk the
        // root separately.
        Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(rootThing2D, PathType.CUTOUT, true);
		
		// anyMatch returns false when the root has no cutouts, so with no cutouts the point is
		// never on a cutout boundary.
		return cutouts.stream().anyMatch(cutout -> Thing2DGeometryInterrogator.hasPointOnBoundary(cutout, start, true, Constants.eps) );
	}

	protected boolean onCutoutBoundaryAtEndPoint(BendLine bendLine) {
        double[] end = bendLine.getCoordinate2DTransformer().toRoot2DCoords(bendLine.getEndPoint().getPt());
		
        Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(rootThing2D, PathType.CUTOUT, true);
		
		return cutouts.stream().anyMatch( cutout -> Thing2DGeometryInterrogator.hasPointOnBoundary(cutout, end, true, Constants.eps) );
	}

	protected boolean onProfileBoundaryAtEndPoints(BendLine bendLine) {
		// && short-circuits, so the end point is not tested when the start point is off the
		// profile boundary.
		return (onProfileBoundaryAtStartPoint(bendLine)
				&& onProfileBoundaryAtEndPoint(bendLine));
	}

	/**
	 * @param bendLineToCheck
	 * @return Returns whether the placement area contains either end point of
	 *         this BendLine's center line.
	 */
	protected boolean containsAnEndPt(BendLine bendLineToCheck) {
		Area flatpatternArea = getRootThing2DAreaForPlacement();
		// The center line's start and end are used as given, without the coordinate transformer
		// that the endpoint tests use.
		LineSegmentAbsolute centerLine = bendLineToCheck.getCenterLine();
		double[] start = centerLine.getStart();
		double[] end = centerLine.getEnd();
		// This is true if either end lies in the area. A line whose ends are both outside yields
		// false, even if it crosses the area.
		return (AreaInterrogator.containsPt(flatpatternArea, start) || AreaInterrogator
				.containsPt(flatpatternArea, end));
	}

}
