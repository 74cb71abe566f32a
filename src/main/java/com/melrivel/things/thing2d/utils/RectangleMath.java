package com.melrivel.things.thing2d.utils;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle tests that allow small gaps; the tolerance comes from the caller or from Constants.
 */
public class RectangleMath
{   
    /*----------------------------------------------------------------------------------
                                   methods
     -----------------------------------------------------------------------------------*/
    /**
    * Tests whether rectangles intersect. Touching sides are considered an intersection.
    * Degenerate Case: points are treated just like any other rectangle
    * Detail: allow a small gap, within tolerance
    * 
    * @param r1 rectangle to check for intersection
    * @param r2 rectangle to check for intersection
    * @return true if rectangles intersect, false otherwise
    */
    public static boolean doRectsIntersect(Rectangle2D r1, Rectangle2D r2)
    {
        return doRectsIntersect(r1, r2, Constants.eps);
    }
    
    /**
     * Two boxes overlap on an axis when the distance between their centres is at most half the sum
     * of their sizes. For example, centres 3 apart with widths 2 and 4 give spaceX = 6 - 2 - 4 =
     * 0, which touches and counts as intersecting; a gap no wider than tolerance also counts.
     */
    public static boolean doRectsIntersect(Rectangle2D r1, Rectangle2D r2, double tolerance)
    {
        double cx = Math.abs(r2.getCenterX() - r1.getCenterX());
        double cy = Math.abs(r2.getCenterY() - r1.getCenterY());
        double spaceX = 2*cx - r1.getWidth() - r2.getWidth();
        double spaceY = 2*cy - r1.getHeight() - r2.getHeight();
        return ScalarMath.isNonPositive(spaceX, tolerance) && ScalarMath.isNonPositive(spaceY, tolerance);
    }
    
    /**
     * Check to detect rectangles intersect, but r2 is not contained in r1.
     * Intersects same as doRectsIntersect(). 
     * But if r2 is contained in r1 the result is false.
     * 
     * @param r1 rectangle to check for intersection
     * @param r2 rectangle to check for intersection
     * @return true if rectangles intersect and r2 has a corner outside r1
     */
    public static boolean intersectsButNotContainedIn(Rectangle2D r1, Rectangle2D r2)
    {
        // Note the argument swap: this asks whether r2 has a corner outside r1.
        return doRectsIntersect(r1, r2) && notContainedIn(r2, r1);
    }

    /**
     * Test to see if first rectangle fits in inside second rectangle
     * @param r1 rectangle that may be inside r2
     * @param r2 rectangle that may contain r1
     * @return true if first rectangle is in second
     */
    public static boolean containedIn(Rectangle2D r1, Rectangle2D r2)
    {
        // Corners are tested through containsPoint, so each one gets the selectEps slack. A corner
        // just outside r2 can still count as inside.
        double x    = r1.getX(), y = r1.getY(), w = r1.getWidth(),   h = r1.getHeight();
        double[] lowerLeft  = {x,y};
        double[] lowerRight = {x+w,y};
        double[] upperRight = {x+w,y+h};
        double[] upperLeft  = {x,y+h};
        return (containsPoint(r2, lowerLeft) && containsPoint(r2, lowerRight) && containsPoint(r2, upperRight) && containsPoint(r2, upperLeft));
    }
    
    /**
     * Check to detect rectangles intersect, but r2 is not contained in r1.
     * Intersects same as doRectsIntersect(). 
     * But if r2 is contained in r1 the result is false.
     * 
     * @param r1 rectangle to check for intersection
     * @param r2 rectangle to check for intersection
     * @param tolerance tolerance for the intersection test
     * @return true if rectangles intersect and r2 has a corner outside r1
     */
    public static boolean intersectsButNotContainedIn(Rectangle2D r1, Rectangle2D r2, double tolerance)
    {
        // The tolerance applies only to the intersection test; the containment part always uses
        // Constants.selectEps.
        return doRectsIntersect(r1, r2, tolerance) && notContainedIn(r2, r1);
    }

    /**
     * Test whether r1 has a corner outside r2.
     * @param r1 contained in r2 or not
     * @param r2 contains r1 or not
     * @return true if r1 has a corner not in r2
     */
    public static boolean notContainedIn(Rectangle2D r1, Rectangle2D r2)
    {
        double x    = r1.getX(), y = r1.getY(), w = r1.getWidth(),   h = r1.getHeight();
        double[] lowerLeft  = {x,y};
        double[] lowerRight = {x+w,y};
        double[] upperRight = {x+w,y+h};
        double[] upperLeft  = {x,y+h};
        return (!containsPoint(r2, lowerLeft) || !containsPoint(r2, lowerRight) || !containsPoint(r2, upperRight) || !containsPoint(r2, upperLeft));
    }

    /**
     * Same corner test as containedIn with the arguments reversed: true when r2 lies inside r1.
     */
    public static boolean contains(Rectangle2D r1, Rectangle2D r2)
    {
        double x    = r2.getX(), y = r2.getY(), w = r2.getWidth(),   h = r2.getHeight();
        double[] lowerLeft  = {x,y};
        double[] lowerRight = {x+w,y};
        double[] upperRight = {x+w,y+h};
        double[] upperLeft  = {x,y+h};
        return (containsPoint(r1, lowerLeft) && containsPoint(r1, lowerRight) && containsPoint(r1, upperRight) && containsPoint(r1, upperLeft));        
    }

    public static boolean containsPoint(Rectangle2D r, double[] corner)
    {
        // The default slack is the click-selection tolerance, not Constants.eps, so these checks
        // are looser than doRectsIntersect.
        double eps = Constants.selectEps; // accept a click as if it land on top of a corner
        return containsPoint(r, corner, eps);
    }

    public static boolean containsPoint(Rectangle2D r, double[] corner, double eps)
    {
        double x = corner[0]-eps;
        double y = corner[1]-eps;
        // small square around the point; any of its corners inside r counts
        double w = 2*eps, h = 2*eps;
        // A square of side 2*eps centred on the point is used. Because Rectangle2D.contains
        // excludes the right and bottom edges, the slack lets a point on those edges count.
        return r.contains(x,y) || r.contains(x+w,y) || r.contains(x+w,y+h) || r.contains(x,y+h);
    }

    /**
     * Checks if two rectangles are the same.
     * 
     * @param r1 rectangle to check
     * @param r2 rectangle to do check
     * @param tol tolerance to check if match
     * @return true if they are the same
     */
    public static boolean areSameRects(Rectangle2D r1, Rectangle2D r2, double tol)
    {
        return (ScalarMath.equal(r1.getX(), r2.getX(), tol) &&  
                ScalarMath.equal(r1.getY(), r2.getY(), tol) && 
                ScalarMath.equal(r1.getWidth(), r2.getWidth(), tol) &&
                ScalarMath.equal(r1.getHeight(), r2.getHeight(), tol));
    }
    
    /**
     * Check if two rectangles are disjoint
     * Boundaries are considered overlap.
     * 
     * @param r1 rect to check for intersection
     * @param r2 rect to check for intersection
     * @return true if rects do not intersect in any way
     */
    public static boolean areDisjoint(Rectangle2D r1, Rectangle2D r2)
    {
        // Boxes that touch or are separated by less than Constants.eps are not disjoint.
        double minX1 = r1.getMinX(); double maxX1 = r1.getMaxX();
        double minY1 = r1.getMinY(); double maxY1 = r1.getMaxY();
        double minX2 = r2.getMinX(); double maxX2 = r2.getMaxX();
        double minY2 = r2.getMinY(); double maxY2 = r2.getMaxY();
        return (ScalarMath.lessThan(maxX1, minX2, Constants.eps) || ScalarMath.greaterThan(minX1, maxX2, Constants.eps) ||
                ScalarMath.lessThan(maxY1, minY2, Constants.eps) || ScalarMath.greaterThan(minY1, maxY2, Constants.eps));
    }

    public static boolean areSameRects(Rectangle2D r1, Rectangle2D r2)
    {
        return areSameRects(r1, r2, Constants.eps);
    }
    
    /**
     * helper function to check whether too small to display
     * @return true if the width, height or area is zero within tolerance
     */
    public static boolean isEmpty(Rectangle2D r, double tolerance)
    {
        // The area check compares against tolerance squared, so it is in area units. A 0.5 by 0.5
        // box with tolerance 1 passes it even though neither side is within 1 of zero.
        return ScalarMath.isZero(r.getWidth(), tolerance)  ||   // too short  
                ScalarMath.isZero(r.getHeight(), tolerance) ||  // too thin
                ScalarMath.isZero(r.getWidth()*r.getHeight(), tolerance*tolerance); // small area
    }
    
    public static Rectangle2D scale(Rectangle2D rect, double scaleFactor)
    {
        return scale(rect, scaleFactor, scaleFactor);
    }
    
    /**
     * The result is the bounding box of the scaled shape; a negative factor flips it but still
     * yields a box with non-negative size.
     */
    public static Rectangle2D scale(Rectangle2D rect, double scaleX, double scaleY)
    {
        AffineTransform at = AffineTransform.getScaleInstance(scaleX, scaleY);
        
        Shape scaled = at.createTransformedShape(rect);
        
        return scaled.getBounds2D();
    }
}
