/*
 * Places a path segment's end point, or an arc's mid point, at the dragged position measured from
 * a fixed local anchor, then updates the parent path.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SegmentPointMoveListener implements PointMoveListener {
    public boolean midPt = false;
    private final PathSegment segment;
    private final double[] localAnchor;

    public SegmentPointMoveListener(boolean midPt, PathSegment segment, double[] localAnchor) {
        this.segment = segment;
        this.localAnchor = localAnchor;
        this.midPt = midPt;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // Convert global coordinates to local coordinates
        x -= localAnchor[0];
        y -= localAnchor[1];

        // For example, anchor (10,5) and a drop at (12,9) set the point to (2,4). With midPt set
        // on a non-arc segment nothing moves, yet the path is still updated.
        if (midPt) {
            if (this.segment instanceof ArcSegment) {
                ArcSegment arcSegment = (ArcSegment) this.segment;
                arcSegment.setMid(x, y);
            }
        } else {
            this.segment.setEnd(x, y);
        }

        segment.updateParentPath();
    }
}
