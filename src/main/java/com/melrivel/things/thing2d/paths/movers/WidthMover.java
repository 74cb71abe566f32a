/*
 * Sets a width value to the dragged x coordinate, ignoring y and both deltas.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.space.Value;

//---------------------------------------------------------------------
public class WidthMover implements PointMoveListener {

    private Value objectWidth;
    
//---------------------------------------------------------------------
    public WidthMover(Value w) {
        this.objectWidth = w;

    }
            
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // Zero and negative x leave the width unchanged. For example, x=3.5 sets the width to 3.5
        // and x=-1 does nothing.
        if (x > 0) {
            objectWidth.setValStr(x);
        }
    }

}
