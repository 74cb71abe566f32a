package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.ShapeMath;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.util.List;

public class CompositePathInterrogator {

    /**
     * Segment end points are relative offsets, so adding them up gives the end point measured
     * from the start; the segments are closed when both sums are within Constants.eps of zero.
     * Null end points and non-existing segments add nothing.
     */
    public static boolean isClosed(List<PathSegment> segments) {
        double[] offset = {0.0, 0.0};
        segments.stream()
                .filter(PathSegment::isExist)
                .map(PathSegment::getEnd)
                .map(ValuePoint2D::getPt)
                .filter(e -> null != e)
                .forEach(e -> {
                    offset[0] += e[0];
                    offset[1] += e[1];
                });
        return (Math.abs(offset[0]) < Constants.eps) && (Math.abs(offset[1]) < Constants.eps);
    }

	/**
	 * Adds the relative end vectors of the other existing segments, starting from the first
	 * segment's end. It returns true as soon as the running sum comes within Constants.eps of
	 * zero, which means a prefix of the path returns to its origin.
	 */
	public static boolean hasClosedPath(CompositePath path) {						
		final PathSegment first = path.getFirst();		
    	double[] offset = first.getEnd().getPt();
		if(null == offset){ return false; }
		
		return path.getBaseSegments().stream()
				.filter(PathSegment::isExist)
				.filter(segment -> segment != first) //don't compare to self
				.map(PathSegment::getEnd)
				.map(ValuePoint2D::getPt)
				.filter(e -> null != e)
				.anyMatch(e -> { 
					// offset is the array returned by getPt and is changed in place here. Whether
					// this also alters the first segment's stored end point depends on getPt.
					offset[0] += e[0]; 
					offset[1] += e[1]; 
					return VecMath.isZeroVector(offset, Constants.eps);
					});		
	}
	
	/**
	 * the check that closed paths only do is a bit strong.  It excludes paths with errors in them or paths that have internal segments that overlap other segments
	 * This method checks to see if removing internal segments (if within tolerance) results in a reduced path
	 * If the results are a reduced path the method returns true.  If nothing in the path needs to be changed, or it isn't closed it returns false.
	 */
	public static boolean hasInternalSegments(CompositePath pathToCheck){
		int numSegments = pathToCheck.getNumberOfExistingBaseSegments();
		if(numSegments < 2){ return false; } //if there are no segments or only a single segment there aren't any internal control paths
		if(!pathToCheck.isClosed()){ return false; } //if the path isn't closed return false

		//copy the path, and test to see if it has internal segments that need to be removed
		CompositePath path = pathToCheck.copyWithAttach2D();
		removeInternalSegments(path);
		return numSegments > path.getNumberOfExistingBaseSegments();

	}		

	public static void removeInternalSegments(CompositePath path) {
		// The area is built once, before any removal, so every segment is tested against the
		// original perimeter.
		Area area = makePerimeterArea(path);
		List<PathSegment> segments = path.getExistingBaseSegments();
		segments
				.stream()
				.filter(segment -> AreaInterrogator.isInArea(area, segment.makeAbsoluteSegment()))
				.forEach(path::removeBaseSeg);
	}

	private static Area makePerimeterArea(CompositePath path) {
		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(path);		
		return PathSegmentAbsolutesManager.makePerimeterArea(segments);
	}

	public static void reduceToMinimumClosedPath(CompositePath pathToCheck) {
		// Paths that never return to their origin are left unchanged.
		if(!hasClosedPath(pathToCheck)) return;
		
		boolean hasReversedOrientation = Thing2DInterrogator.hasReverseCCWOrientation(pathToCheck);
		List<PathSegmentAbsolute> path = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathToCheck);
		List<PathSegmentAbsolute> minPath = makeMinimumClosedPath(path, hasReversedOrientation);

		pathToCheck.setSegmentsFromAbsolute(minPath);
		pathToCheck.invalidateJustThisComponent();
		
		//invalidate the parent if needed
		ThickFace f = pathToCheck.getContainingFace();
		if(null != f){
			// The containing face caches derived data, so it needs a new version ID and must be
			// invalidated as well as the path.
			f.makeNewVersionID();
			f.invalidateJustThisComponent();
		}
	
	}
	
	public static List<PathSegmentAbsolute> makeMinimumClosedPath(List<PathSegmentAbsolute> path, boolean hasReversedOrientation) {
		
		//remove internal and duplicate segments, then break at intersections
		PathSegmentAbsolutesManager.removeInternalSegments(path);
		PathSegmentAbsolutesManager.removeDuplicateSegments(path);
		ShapeMath.populateSelfIntersections(path);
		List<PathSegmentAbsolute> intersectedPath = PathSegmentAbsolutesManager.breakSegmentsAtIntersections(path);
		
		//fix any collinearity issues
		intersectedPath = PathSegmentAbsoluteInterrogator.combineOverlappingSegments(intersectedPath);

		//make the minimum closed path
		return PathSegmentAbsolutesManager.makeMinimumClosedPath(intersectedPath, hasReversedOrientation);
	
	}

}
