/*
 * Derives bounding data for a single path segment from its java.awt Rectangle2D bounds.
 * calcExtrema2D feeds the four rectangle corners into an Extrema2D. getBoundingPtsOnSegment asks
 * the segment for its own points lying on each bounding edge and shifts them by an offset. Both
 * gather points in a ListOfPoints and read them back through getDistinctPointList.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.space.ListOfPoints;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;

import java.awt.geom.Rectangle2D;
import java.util.List;

public class PathSegmentUtils
{

    /**
     * Corners are added in the order min/min, max/min, max/max, min/max; bounds x 0..4 and y 1..3
     * give (0,1), (4,1), (4,3), (0,3).
     */
    public static Extrema2D calcExtrema2D(PathSegment segment)
    {

        ListOfPoints boundingPts = new ListOfPoints();
        Rectangle2D r = segment.getBounds2D();
        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();

        addToBoundingPts(new double[]
        {
            minX, minY
        }, boundingPts);
        addToBoundingPts(new double[]
        {
            maxX, minY
        }, boundingPts);
        addToBoundingPts(new double[]
        {
            maxX, maxY
        }, boundingPts);
        addToBoundingPts(new double[]
        {
            minX, maxY
        }, boundingPts);

        Extrema2D extrema = new Extrema2D();
        extrema.calcExtremaFor(boundingPts.getDistinctPointList());
        return extrema;
    }

    /**
     * Returns points of the segment itself that touch its bounding box, not the box corners, each
     * shifted by offset.
     */
    public static List<double[]> getBoundingPtsOnSegment(PathSegment pathSegment, double[] offset)
    {

        ListOfPoints boundingPts = new ListOfPoints();
        Rectangle2D r = pathSegment.getBounds2D();
        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();
        // A null offset means no shift; the offset is added with VecMath.add, so it should match
        // the points' dimension.
        if (offset == null)
        {
            offset = new double[]
            {
                0, 0
            };
        }

        // Edges are queried in the order left, bottom, right, top, and every hit on each edge is
        // kept.
        List<double[]> pts = pathSegment.getPointsAtX(minX);
        addToBoundingPts(pts, offset, boundingPts);

        pts = pathSegment.getPointsAtY(minY);
        addToBoundingPts(pts, offset, boundingPts);

        pts = pathSegment.getPointsAtX(maxX);
        addToBoundingPts(pts, offset, boundingPts);

        pts = pathSegment.getPointsAtY(maxY);
        addToBoundingPts(pts, offset, boundingPts);

        // When no edge query returns a point, the shifted end point is added so at least one point
        // comes back.
        if (boundingPts.getDistinctPointList().isEmpty())
        {
            addToBoundingPts(pathSegment.getEnd().getPt(), offset, boundingPts);
        }

        return boundingPts.getDistinctPointList();
    }

    private static void addToBoundingPts(List<double[]> pts, double[] offset, ListOfPoints boundingPts)
    {
        pts.forEach((double[] pt) -> addToBoundingPts(pt, offset, boundingPts));
    }

    private static void addToBoundingPts(double[] pt, double[] offset, ListOfPoints boundingPts)
    {
        boundingPts.addPoint(VecMath.add(pt, offset));
    }

    /**
     * Unlike the private overloads, this one adds the point with no offset.
     */
    public static void addToBoundingPts(double[] pt, ListOfPoints boundingPts)
    {
        boundingPts.addPoint(pt);
    }


}
