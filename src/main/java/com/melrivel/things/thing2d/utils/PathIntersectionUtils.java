/*
 * Answers overlap questions for drawn things, their areas and their path segments. The Thing2D
 * overloads first compare boundary rectangles through RectangleMath and ask the local geometry
 * component only when those rectangles meet, so a cheap rejection skips the exact test. The list
 * overloads work on absolute segments, which the other overloads build from a path object or a
 * composite path before delegating.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Area;
import java.util.List;
import java.util.stream.Collectors;

public class PathIntersectionUtils 
{
    public static boolean doPathsIntersect(Thing2D t1, Thing2D t2)
    {
        // Boundary rectangles that lie apart by more than the RectangleMath tolerance mean the
        // shapes cannot meet, so the exact geometry test is skipped.
        if (!RectangleMath.doRectsIntersect(t1.getRelativeBoundaryComponent().getFromLocalRect(), t2.getRelativeBoundaryComponent().getFromLocalRect())) {return false;}
        return t1.getLocalGeometryComponent().intersectsWith(t2);
    }
    
    public static boolean doPathsIntersect(Thing2D t1, Thing2D t2, LayerDrawOptions drawOptions)
    {
        // The draw options only change how the boundary rectangles are computed; the exact test
        // below is the same as in the two-argument overload.
        if (!RectangleMath.doRectsIntersect(
                                            t1.getRelativeBoundaryComponent().getFromLocalRect(drawOptions),
                                            t2.getRelativeBoundaryComponent().getFromLocalRect(drawOptions))
           ) 
        {
            return false;
        }
        return t1.getLocalGeometryComponent().intersectsWith(t2);
    }

    public static boolean doSegmentsIntersect(PathObject path)
    {
        // Each adjusted segment is converted to an absolute segment before the pairwise check.
        List<PathSegmentAbsolute> segmentsToCheck = path.getCompositePath().getAdjustedSegments().stream()
                .map((PathSegment seg) -> seg.makeAbsoluteSegment())
                .collect(Collectors.toList());
        return doSegmentsIntersect(segmentsToCheck);
    }
    
    /**
     * Checks to see if any of the segments within a closed shape intersect.
     * 
     * @param segs segments of a closed shape
     * @return true if there is an intersection, false otherwise
     */
    public static boolean doSegmentsIntersect(List<PathSegmentAbsolute> segs) 
    {
        for (int i = 0; i < segs.size(); i++)
        {
            PathSegmentAbsolute seg1 = segs.get(i);
            // Starting j at i + 1 tests each unordered pair once; a list with fewer than two
            // segments never enters the inner loop and yields false.
            for (int j = i + 1; j < segs.size(); j++)
            {
                PathSegmentAbsolute seg2 = segs.get(j);
                if (seg1 != seg2 && seg1.intersectsNontrivially(seg2)) 
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean doPathsIntersect(Thing2D path, Area area)
    {
        if (!RectangleMath.doRectsIntersect(path.getRelativeBoundaryComponent().getFromLocalRect(), area.getBounds2D())) { return false; }
        // The copy is cut by the given area, so the result is true whenever some part of the
        // thing's area is left after the subtraction; the thing's own area stays untouched.
        Area a = path.getLocalGeometryComponent().getAreaCopy();
        a.subtract(area);
        return !AreaMath.isEmptyArea(a);
    }
    
    /**
     * Determine whether two polylines intersect.
     * 
     * @param segments1 segments of the first path
     * @param segments2 segments of the second path
     * @return true if there is an intersection
     */
    public static boolean doPathsIntersect(List<PathSegmentAbsolute> segments1, List<PathSegmentAbsolute> segments2)
    {
        // Stops at the first segment of the first list that reports a crossing with the second
        // list; an empty first list yields false.
        return segments1.stream().anyMatch((PathSegmentAbsolute s) -> s.intersects(segments2));
    }

    public static boolean hasSelfIntersections(CompositePath cp) {
        return doSegmentsIntersect(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));
    }

}
