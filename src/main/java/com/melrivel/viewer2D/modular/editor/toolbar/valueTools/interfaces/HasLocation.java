/*
 * Contract for a location held as a ValuePoint2D, plus a separate point read and set through
 * getDLoc and setDLoc.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

public interface HasLocation
{
    public ValuePoint2D getLocation();

    public void setLocation(ValuePoint2D location);

    public Point2D getDLoc();

    public void setDLoc(Point2D drag);
}
