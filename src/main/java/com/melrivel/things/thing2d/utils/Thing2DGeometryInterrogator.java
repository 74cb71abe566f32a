package com.melrivel.things.thing2d.utils;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Objects;

/**
 * Geometry queries that usually test cheap bounding rectangles before exact areas or paths.
 */
public class Thing2DGeometryInterrogator {

	/**
	 * Check if t2 is contained in t1; false if either is null
	 * 
	 * @param t1 the containing thing
	 * @param t2 the thing to test for containment
	 * @return true if t2 is contained in t1
	 */
	public static boolean contains(Thing2D t1, Thing2D t2) {
		// Argument order flips here: containedIn takes the inner thing first.
		if (t1 != null && t2 != null) {
			return containedIn(t2, t1);
		}
		return false;
	}

	/**
	 * True when t1 lies inside t2. The rectangle test rejects early, before the costlier exact
	 * area containment.
	 */
	public static boolean containedIn(Thing2D t1, Thing2D t2) {
		Rectangle2D r1 = t1.getRelativeBoundaryComponent().getFromLocalRect();
		Rectangle2D r2 = t2.getRelativeBoundaryComponent().getFromLocalRect();
		if (!RectangleMath.containedIn(r1, r2)) {
			return false;
		} else {
			return t2.getLocalGeometryComponent().fullyContains(t1);
		}
	}

	/**
	 * allow for t1 exactly within t2
	 *
	 * @param t1 The thing to test for containment
	 * @param t2 The containing thing
	 * @return True if t1 is contained within t2
	 */
	public static boolean containedWithin(Thing2D t1, Thing2D t2) {
		// t1 is not null-checked and must be non-null.
		if (t2 == null) {
			return false;
		}
		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(t1);
		// The segment test in face coordinates catches t1 lying exactly on t2's edge, which strict
		// containment can reject.
		return containedIn(t1, t2)
				|| AreaInterrogator.isInArea(t2.getLocalGeometryComponent().getAreaCopy(), segments);
	}

	/**
	 * Identical things and things under different 2D roots never count as intersecting.
	 */
	public static boolean doPathsIntersect(Thing2D t1, Thing2D t2) {
		Thing2D root2D;
		Thing2D root2DCheck;
		// make sure not same object
		if (t1.equals(t2)) {
			return false;
		}
		// make sure both are in the same assembly
		root2D = t1.get2DRoot();
		root2DCheck = t2.get2DRoot();
		if (!root2D.equals(root2DCheck)) {
			return false;
		}
		return PathIntersectionUtils.doPathsIntersect(t1, t2);
	}

	/**
	 * Check if these two things might intersect relative to a common parent
	 * @param t1 child thing
	 * @param parent the common parent
	 * @param t2 child thing
	 * @return true if they might intersect
	 */
	public static boolean doPathsIntersectInParentCoords(Thing2D t1, Thing2D parent, Thing2D t2) {
        // make sure not same object
        if (t1.equals(t2)) {
            return false;
        }
        // check bounding rectangles
        if (!RectangleMath.doRectsIntersect(t1.getRelativeBoundaryComponent().getFromLocalRect(parent),
                t2.getRelativeBoundaryComponent().getFromLocalRect(parent))) {
            return false;
        }
        // if overlapping rectangles, do real intersection check
        return t1.getRelativeGeometryComponent().intersectsInParentWith(t2,parent);
    }

	/**
	 * Test the bounding rectangle of the thing's area against the segment
	 * @param thing the thing whose area bounds are tested
	 * @param segment the segment to test against
	 * @return true if they intersect; false if the thing has no containing face
	 */
	public static boolean doesAbsoluteAreaIntersectAbsolutePath(ICalloutThing thing, PathSegmentAbsolute segment){
		// Only the area's bounding box is tested, so a thing with a non-rectangular area may
		// report an intersection its real outline lacks. For example, bounds at x=2, y=3 sized 10
		// by 4 become a 10 by 4 Rectangle attached at (2, 3).
		Rectangle2D r = thing.getLocalGeometryComponent().getAreaBounds();
		double w = r.getWidth();
		double h = r.getHeight();
		double x = r.getX();
		double y = r.getY();
		ThickFace f = thing.getContainingFace();
		if (f==null) return false;
		Parser p = f.getParser();
		// A temporary rectangle shares the face's parser so its segments are built in that face's
		// coordinates.
		Rectangle rect = new Rectangle(w, h, p);
		rect.setAttach2D(new Attachment2D(x,y, 0.0, p));
		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(rect);
		//get a list of points of intersection
		//test for intersection by checking for a point
		return ! PathSegmentAbsolutesManager.findIntersections(segments,segment).isEmpty();
	}

	/**
	 * Does this thing have any area that is not directly on the containing face
	 *
	 * @param thing the thing to test
	 * @return true if some of its area lies outside the face area
	 */
	public static boolean intersectsContainingFace(Thing2D thing) {
		// The face area is subtracted in place, so whatever remains is the part of the thing lying
		// off the face.
		Area a = thing.getRelativeGeometryComponent().getFromLocalArea();
		a.subtract(thing.getRelativeGeometryComponent().getFaceArea());
		return !AreaMath.isEmptyArea(a);
	}

	/**
	 * Test if these two Things have an actual path intersection. The paths have
	 * to intersect, not merely the Rectangle2D boundaries that the paths lie
	 * within the bounds of.
	 *
	 * @param t1 the thing of the given type
	 * @param t2 the other thing
	 * @param type the class t1 must have
	 * @return true if the paths intersect
	 */
	public static boolean doPathsOfTypeIntersect(Thing2D t1, Thing2D t2, Object type) {
		Rectangle2D r1, r2;
		// make sure type is correct
		if (t1.getClass() != type) {
			return false;
		}
		if (t1.equals(t2)) {
			return false;
		}
		// check bounding rectangles
		r1 = t1.getRelativeBoundaryComponent().getFromLocalRect();
		r2 = t2.getRelativeBoundaryComponent().getFromLocalRect();
		if (!RectangleMath.doRectsIntersect(r1, r2)) {
			return false;
		}
		// if overlapping rectangles, do real intersection check
		return t1.getLocalGeometryComponent().intersectsWith(t2);
	}

	/**
	 * Run the placement check on each child of this Thing and report severe
	 * errors.
	 *
	 * @param thing the thing whose children are checked
	 * @return returns true if there is a potential intersection
	 */
	public static boolean hasIntersections(Thing2D thing) {
		// Only severe errors are reported, without user interaction; the result is whatever the
		// handlers return.
		ResultHandlerManager severeErrorsHandlerManager = ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager();

		DesignCheckResults designCheckResults = new DesignCheckResults();
		Thing2D root = thing.get2DRoot();
		// Every child is checked against the root of the whole 2D tree, not against the given
		// thing alone.
		Thing2DExplorer.streamChildren(thing).filter(Objects::nonNull)
				.map(t -> Thing2DDesignChecker.doPlacementCheckOnOneThing2D(root, t, false))
				.forEach(designCheckResults::addResults);

		return severeErrorsHandlerManager.useHandlers(designCheckResults);
	}

	public static boolean hasPointOnBoundary(Thing2D thing, double[] pt, boolean canBeArc,
			double tolerance) {
		// FLAT connection segments in face coordinates; see hasPointOnRelativeBoundary for
		// relative coordinates.
		List<PathSegmentAbsolute> boundary =
			PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(thing, Connectable.CONNECTION_TYPE.FLAT);
		return PathSegmentAbsoluteInterrogator.hasPointOnBoundary(boundary, pt, canBeArc, tolerance);
	}

	public static boolean hasPointOnRelativeBoundary(Thing2D thing, double[] pt, boolean canBeArc,
			double tolerance) {
		List<PathSegmentAbsolute> boundary =
			PathSegmentAbsoluteInterrogator.makeAbsoluteSegmentsInRelativeCoords(thing);
		return PathSegmentAbsoluteInterrogator.hasPointOnBoundary(boundary, pt, canBeArc, tolerance);
	}
}
