/*
 * Static checks and edits on lists of absolute path segments: whether the path closes, whether
 * segments intersect or overlap one another, and removal of duplicate or overlapping segments. The
 * stream checks pair each segment with every segment of the list, itself included, so their cost
 * grows with the square of the count. makeMinimumClosedPath and the two remove methods change the
 * list they are given in place.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ShapeMath {


    /**
     * Drops segments from the front while the rest still closes, then puts the last dropped
     * segment back in front with its start set to the end of the final segment. Example: for [A,
     * B, C, D] where [B, C, D] does not close, A is dropped, the loop stops, and A returns with
     * its start moved. If every segment is dropped, the input list is left empty and the copy
     * taken first is returned.
     */
    public static List<PathSegmentAbsolute> makeMinimumClosedPath(List<PathSegmentAbsolute> segments) {
        if (segments.isEmpty()) return new ArrayList<>();

        List<PathSegmentAbsolute> copyOfSegments = PathSegmentAbsolutesManager.copyListOfSegments(segments);
        
        // remove first segment
        PathSegmentAbsolute firstSegment = segments.remove(0);
        while (!segments.isEmpty() && isProperlyClosed(segments)) {
            firstSegment = segments.remove(0);
        }
        if (segments.isEmpty()) {
            Logger.getInstance().addEntry("error", "Could not make a convex path!");
            return copyOfSegments;
        }
        segments.add(0, firstSegment);
        firstSegment.setStart(ListHelpers.getLast(segments).getEnd());
        return segments;
    }
    
    /**
     * Each segment is also tested against itself, so the result depends on how
     * intersectsNontrivially treats that pair.
     */
    public static boolean isSelfIntersecting(List<PathSegmentAbsolute> segments) {
        return segments.stream()
            .anyMatch(segmentToCheck -> segments.stream()
                .anyMatch(segmentToCheck::intersectsNontrivially)
            );
    }
    public static List<double[]> getSelfIntersections(List<PathSegmentAbsolute> segments) {
        if (!isSelfIntersecting(segments)) return new ArrayList<>();
        // For each segment, appends the getIntersections list of every segment it intersects
        // nontrivially, so one segment's list is added once for each segment that matches it.
        return segments.stream()
            .flatMap(segmentToCheck -> segments.stream()
                .filter(segmentToCheck::intersectsNontrivially)
                .map(PathSegmentAbsolute::getIntersections)
                .flatMap(Collection::stream)
            ).collect(Collectors.toList());     
    }
    public static void populateSelfIntersections(List<PathSegmentAbsolute> segments) {
        // Calls findIntersections for every ordered pair, both orders of each pair and each
        // segment with itself.
        segments.stream()
            .forEach(segmentToCheck -> 
                segments.stream()
                    .forEach(segmentToCheck::findIntersections)
            );
    }
    public static boolean isProperlyClosed(List<PathSegmentAbsolute> segments) {
        // get(0) throws on an empty list; the two ends are compared within Constants.eps.
        double[] s = segments.get(0).getStart();
        double[] e = ListHelpers.getLast(segments).getEnd();
        return VecMath.equal2D(s, e, Constants.eps);
    }
    
    public static boolean hasOverlappingSegments(List<PathSegmentAbsolute> segments) {
        return segments.stream()
            .anyMatch(segmentToCheck -> segments.stream()
                .anyMatch(segment -> !segmentToCheck.equals(segment) && segmentToCheck.hasOverlap(segment)));
    }

    /**
     * Walks backwards so removals below i don't shift i. Every earlier copy of segment i is
     * removed, then segment i itself is removed, and the scan restarts from the
     * new end. Returns true if anything was removed.
     */
    public static boolean removeAllDuplication(List<PathSegmentAbsolute> segments) {
        // Size before any removal; the return value compares against it.
        int numSegments = segments.size();
        for (int i=segments.size(); --i >= 0;) {
            PathSegmentAbsolute segmentI = segments.get(i);
            boolean removeI = false;
            for (int j=i; --j>=0;) {
                PathSegmentAbsolute segmentJ = segments.get(j);
                // Matches within 1.e-8; each earlier copy is removed as found, and since j only
                // decreases, a removal never shifts an index still to be read.
                if (segmentI.approxEquals(segmentJ, 1.e-8)) {
                    removeI = true;
                    segments.remove(j);
                }
            }
            if (removeI) {
                // Removes segment i itself, wherever it now sits after the earlier copies were removed.
                segments.remove(segmentI);
                i = segments.size();
            }
        }
        return numSegments != segments.size();
    }
    
    public static boolean removeAllOverlapping(List<PathSegmentAbsolute> segments) {
        int numSegments = segments.size();
        // Same backward scan as removeAllDuplication, except that an earlier segment is dropped
        // when its intersection type with segment i is OVERLAP.
        for (int i=segments.size(); --i >= 0;) {
            PathSegmentAbsolute segmentI = segments.get(i);
            boolean removeI = false;
            for (int j=i; --j>=0;) {
                PathSegmentAbsolute segmentJ = segments.get(j);
                IntersectionInfo intersectionInfo = segmentI.getIntersectionInfo(segmentJ);
                if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
                    removeI = true;
                    segments.remove(j);
                }
            }
            if (removeI) {
                // remove(Object) drops the first element equal to segmentI under equals.
                segments.remove(segmentI);
                i = segments.size();
            }
        }
        return numSegments != segments.size();
    }
}
