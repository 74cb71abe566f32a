package com.melrivel.geom.twodimensional;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.IPathSegment;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

/**
 * Point-in-area and containment tests on Area objects, mostly using small rectangles instead of
 * exact points so boundary cases count by measure.
 */
public class AreaInterrogator {

    /**
     * Uses default tolerance to get an answer to the question, "Is this segment entirely 
     * contained in the area? This check is for measure, so a segment exactly on the boundary is 
     * also considered inside the area.
     * @param a
     * @param segment
     * @return 
     */
    public static boolean isInArea(Area a, IPathSegment segment) {
        return AreaInterrogator.isInArea(a, segment, Constants.eps);
    }
    
    /**
     * Checks to see if all the members of the List lie in the area.
     * 
     * @param a
     * @param segments
     * @return 
     */
    public static boolean isInArea(Area a, List<? extends IPathSegment> segments){
        // An empty list gives true, as allMatch does on an empty stream.
        return segments.stream()
                .allMatch(segment -> AreaInterrogator.isInArea(a, segment));
    }
    

    /**
     * Answers the question, "Is this segment entirely contained in the area?"
     * This check is for measure, so a segment exactly on the boundary is also
     * considered inside the area. If the user wants to eliminate the boundary
     * conditions, they should do their own checks.
     *
     * @param a
     * @param segment
     * @param tol
     * @return true if the segment lies in the Area a, false if any part of the
     * segment lies outside of the area a.
     */
    public static boolean isInArea(Area a, IPathSegment segment, double tol) {

        try {
            // Only a small rectangle at the segment's midpoint is tested, sized by tol; the rest
            // of the segment is not checked.
            Area area = segment.getRectAreaAtMidPoint(tol);
            area.subtract(a);
            if (!area.isEmpty()) {
                return false;
            }
        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Answers the question, "Does the segment lie is any of the areas the user
     * has as input?" Note this checks for "any".
     *
     * @param areas
     * @param segment
     * @return
     */
    public static boolean isInAreas(List<Area> areas, IPathSegment segment) {
        // An empty list gives false.
        return areas.stream()
                .anyMatch(a -> AreaInterrogator.isInArea(a, segment));
    }

    /**
     * Answers the question, "Does the segment lie is any of the areas the user
     * has as input?" Note this checks for "any".
     *
     * @param areas
     * @param segment
     * @param eps
     * @return
     */
    public static boolean isInAreas(List<Area> areas, IPathSegment segment, double eps) {
        return areas.stream()
                .anyMatch(a -> AreaInterrogator.isInArea(a, segment, eps));
    }

    /**
     * Checks to see if any part of the segment lies in the area.
     *
     * @param a
     * @param segment
     * @return true if the segment has a nonzero measure of lying inside the area, false if the 
     * segment has a measure 0 contribution to the area.
     */
    public static boolean intersects(Area a, IPathSegment segment) {
        double[] m = segment.getMidPt();

        // A 2e-5 square centred on the midpoint, so a segment touching the area only at its
        // midpoint edge still counts.
        double x = m[0] - 1.e-5;
        double y = m[1] - 1.e-5;
        double width = 2.e-5;
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, width);
        return a.intersects(rect);
    }

    /**
     * Check to see if the IPathSegment lies on the boundary of the Area.
     * 
     * @param a
     * @param segment
     * @return 
     */
    public static boolean isOnBoundary(Area a, IPathSegment segment) {
        double[] m = segment.getMidPt();

        double x = m[0] - 1.e-5;
        double y = m[1] - 1.e-5;
        double width = 2.e-5;
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, width);
        // a1 stays untouched as the reference square; a2 is the copy that gets reduced.
        Area a1 = new Area(rect);
        Area a2 = new Area(a1);
       
        a2.subtract(a);
        // On the boundary means the square is partly outside: something is left after subtracting,
        // but not the whole square.
        return (!a2.isEmpty() && !a2.equals(a1));
                    
        
    }
    
    /**
     * Uses the default tolerance to determine if the IPathSegment lies on the 
     * boundary of any of the areas given in the List areas.
     * 
     * @param areas
     * @param segment
     * @return 
     */
    public static boolean isOnBoundary(List<Area> areas, IPathSegment segment){
        return areas.stream()
                .anyMatch(a -> AreaInterrogator.isOnBoundary(a, segment));
    }

    /**
     * checks to see if the thing to be checked is contained the 
     * union of areas.
     * 
     * @param thingToCheck
     * @param areas
     * @return 
     */
    public static boolean containedInAreaUnion(Thing2D thingToCheck, List<Area> areas) {
        Area union = AreaMath.createUnion(areas);
        return AreaInterrogator.containedIn(thingToCheck, union);
    }

    /**
     * Checks to see if the outline of the thingToCheck is fully contained in the 
     * area argument.
     * 
     * @param thingToCheck
     * @param area
     * @return 
     */
    public static boolean containedIn(Thing2D thingToCheck, Area area) {
        // Cheap bounding-box check first; if the boxes fail, the Area subtraction is skipped.
        if (!RectangleMath.containedIn(thingToCheck.getRelativeBoundaryComponent().getFromLocalRect(), area.getBounds2D())) {
            return false;
        }

        // Works on a copy, so the thing's own geometry is not altered by subtract.
        Area a = thingToCheck.getLocalGeometryComponent().getAreaCopy();
        a.subtract(area);

        return a.isEmpty();
    }

    /**
     * Checks to see if a thing2D is inside areas. Returns true if the map holds
     * another thing2D and thingToCheck is completely contained in the union of
     * all the areas of the map, otherwise returns false.
     * 
     * @param thingToCheck
     * @param areaMap
     * @return 
     */
    public static boolean containedIn(Thing2D thingToCheck, Map<Thing2D, Area> areaMap) {
        List<Area> areas = ListHelpers.asArrayList(areaMap.values());
        Area union = AreaMath.createUnion(areas);
        // Needs at least one other key in the map; with only thingToCheck as key, the result is
        // false even when contained.
        return areaMap.keySet().stream()
                .anyMatch(t -> !t.equals(thingToCheck) && AreaInterrogator.containedIn(thingToCheck, union));
    }

    /**
     * returns true if point is within the bounds of the Area a.
     *
     * @param a
     * @param v
     * @return
     */
    public static boolean containsPt(Area a, double[] v) {
        return AreaInterrogator.containsPt(a, v[0], v[1]);
    }

    /**
     * Takes a given tolerance.
     * 
     * @param a
     * @param v
     * @param tolerance
     * @return 
     */
    public static boolean containsPt(Area a, double[] v, double tolerance) {
        return AreaInterrogator.containsPt(a, v[0], v[1], tolerance);
    }
    
    
    
    /**
     * Checks to see if the Area a contains the point (x,y), within the tolerance
     * of 0.001.
     *
     * @param a
     * @param x
     * @param y
     * @return
     */
    public static boolean containsPt(Area a, double x, double y) {
        // A tolerance of 0.001 gives a 0.002-wide square around the point.
        return AreaInterrogator.containsPt(a, x, y, 0.001);
    }
    
    /**
     * Takes the (x,y) and constructs by hand a small Rectangle2D.Double and checks if that rectangle 
     * is contained in a.
     * 
     * @param a
     * @param x
     * @param y
     * @param eps
     * @return 
     */
    public static boolean containsPt(Area a, double x, double y, double eps){
        // Shifts to the lower-left corner so the square of side 2*eps is centred on (x,y); eps
        // 0.001 at (5,5) gives the square from 4.999 to 5.001.
        x -= eps;
        y -= eps;
        double width = 2*eps;
        Rectangle2D.Double rect = new Rectangle2D.Double(x,y,width,width);
        // The whole square must be inside, so points on the boundary give false.
        return a.contains(rect);
    }
    
    /**
     * Checks to see if a thing2D lies entirely outside of area. Returns true if
     * the Thing's area has no part in common with area, otherwise returns false.
     * 
     * @param area
     * @param t
     * @return 
     */
    public static boolean outsideBoundary(Area area, Thing2D t) {
        Area thingArea = t.getLocalGeometryComponent().getAreaCopy();
        thingArea.intersect(area);
        
        return thingArea.isEmpty();
    }
    
    /**
     * True when any part of the thing lies outside area.
     */
    public static boolean intersectsBoundary(Area area, Thing2D t) {
        Area thingArea = t.getLocalGeometryComponent().getAreaCopy();
        thingArea.subtract(area);
        
        return !thingArea.isEmpty();
    }
    
    
    /**
     * Returns true if the thing2D, t, does not fully lie on or extend outside of 
     * the area.
     * 
     * @param area
     * @param t
     * @return 
     */
    public static boolean insideBoundary(Area area, Thing2D t){
        // Inside means the thing shares some region with area and has nothing outside it.
        return !(AreaInterrogator.outsideBoundary(area, t)) && !(AreaInterrogator.intersectsBoundary(area, t));
    }
    
    
    
}
