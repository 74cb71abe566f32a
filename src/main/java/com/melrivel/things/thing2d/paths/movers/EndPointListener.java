/*
 * Offsets a point by each move's delta, so the point follows a drag step by step. The absolute x
 * and y are unused.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.space.ValuePoint2D;

//---------------------------------------------------------------------
public class EndPointListener implements PointMoveListener {

    private ValuePoint2D ps;
    
//---------------------------------------------------------------------
    public EndPointListener(ValuePoint2D ps) {
        this.ps = ps;

    }
            
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // The caller's ValuePoint2D is changed through its X and Y values, not replaced, so every
        // holder of that point sees the move.
        ps.getX().addInPlace(dx);
        ps.getY().addInPlace(dy);
    }

}
