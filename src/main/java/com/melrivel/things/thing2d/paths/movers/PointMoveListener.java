package com.melrivel.things.thing2d.paths.movers;

//---------------------------------------------------------------------
public interface PointMoveListener {
    
//---------------------------------------------------------------------
    void OnMoved(double x, double y, double dx, double dy);

}
