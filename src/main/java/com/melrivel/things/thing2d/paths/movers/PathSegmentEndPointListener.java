/*
 * Drags a path segment's end by the move delta and then compensates the following segment. That
 * segment is the linked successor or, for the last segment of a closed path, the path's first
 * segment. It has the same delta subtracted from its end, and also from its mid point when it is
 * an arc. The parent path is updated last.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

//---------------------------------------------------------------------
public class PathSegmentEndPointListener implements PointMoveListener {

    private PathSegment ps;
    
//---------------------------------------------------------------------
    public PathSegmentEndPointListener(PathSegment ps) {
        this.ps = ps;

    }
    
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        PathSegment nextSegment = null;
        
        if (ps.getNext() != null) {
            nextSegment = ps.getNext();
        } else if (((CompositePath) ps.getParent()).isClosed()) {
            nextSegment = ((CompositePath) ps.getParent()).getFirst();
        } 

        double[] delta = new double[]{dx, dy};
        
        ps.addToEnd(delta);
            
        // On an open path's last segment there is no next segment, so only this segment's end
        // moves.
        if (nextSegment != null) {
            
            //you need to subtract from its end, and if it is an arc you need to subtract from its mid
            nextSegment.subtractFromEnd(delta);

            if (nextSegment instanceof ArcSegment) {
                ((ArcSegment) nextSegment).subtractFromMid(delta);
            }

            if (ps.getNext() == null) {

            }
        }
        // This runs after both segments change, so the path is rebuilt once from their final
        // state.
        ps.updateParentPath();
    }

}
