/*
 * Moves an arc segment's middle control point by the drag delta, then asks the segment to update
 * its parent path. The absolute x and y are ignored.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

//---------------------------------------------------------------------
public class ArcSegmentMidPointListener implements PointMoveListener {

    private ArcSegment seg;
    
//---------------------------------------------------------------------
    public ArcSegmentMidPointListener(ArcSegment segment) {
        this.seg = segment;

    }
            
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // A null segment turns every move into a no-op instead of throwing.
        if (seg != null) {
            seg.addToMid(new double[]{dx, dy});
            seg.updateParentPath();
        }
            
    }

}
