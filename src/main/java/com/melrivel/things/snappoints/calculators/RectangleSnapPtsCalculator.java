/*
 * Snap points for a rectangle come in this order: start, mid and end points of each side of its
 * composite path, then four edge midpoints from its local boundary rectangle, then the path-object
 * points from the superclass. A thing that is not a Rectangle yields an empty list, and the
 * superclass is not consulted at all.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RectangleSnapPtsCalculator extends PathObjectSnapPtCalculator {

    public RectangleSnapPtsCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {

        List<SnapPoint2D> snapPts = new ArrayList<>();
        
        Optional<Rectangle> rectOp = thingRef.getObserver()
                .filter(Rectangle.class::isInstance)
                .map(Rectangle.class::cast);

        if (!rectOp.isPresent()) {
            return snapPts;
        }       

        Rectangle rect = rectOp.get();
        
        addPathSnapPts(rect, snapPtID, snapPts);

        // Edge midpoints come from the local boundary rectangle. For example, with x 10, y 20,
        // width 40 and height 30, the four points below are (30, 20), (30, 50), (10, 35) and (50,
        // 35).
        Rectangle2D.Double r = rect.getLocalBoundaryComponent().getRect();

        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x + r.width / 2, r.y}, "Lower-Left_Lower-Right_Mid");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x + r.width / 2, r.y + r.height}, "Lower-Right_Upper-Right_Mid");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x, r.y + r.height / 2}, "Upper-Left_Upper-Right_Mid");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x + r.width, r.y + r.height / 2}, "Lower-Left_Upper-Left_Mid");

        List<SnapPoint2D> existingSnapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);
        SnapPtUtils.addToSnapPts(snapPts, existingSnapPts);

        return snapPts;

    }
    
    private static void addPathSnapPts(Rectangle r, SnapPtID snapPtID, List<SnapPoint2D> snapPts) {
        
        CompositePath path = r.getCompositePath();
        // A rectangle without a composite path contributes no side points, but the edge midpoints
        // are still added afterwards.
        if (null == path) {
            return;
        }
        
        // Each adjusted segment is treated as one side, and its index is passed to addToSnapPts as
        // the side number. The segment's points are given in its local frame: Start is the origin
        // (0, 0), Mid is getMidPt, and End is the segment's end point. addFromLocalToSnapPts takes
        // these local points.
        for (int sideNumber = 0; sideNumber < path.getAdjustedSegments().size(); sideNumber++) {
            
            PathSegment segment = path.getAdjustedSegments().get(sideNumber);
            List<SnapPoint2D> pathPts = new ArrayList<>();

            segment.addFromLocalToSnapPts(pathPts, snapPtID, "Start", new double[]{0, 0});
            segment.addFromLocalToSnapPts(pathPts, snapPtID, "Mid", segment.getMidPt());
            segment.addFromLocalToSnapPts(pathPts, snapPtID, "End", segment.getEnd().getPt());

            SnapPtUtils.addToSnapPts(snapPts, pathPts, sideNumber);
            
        }
        
    }

}
