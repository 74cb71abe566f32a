/*
 * Contract for an end point held as a ValuePoint2D and settable as a point, as two numbers or as
 * two formula strings, with absolute-coordinate access as well.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

public interface HasEndPt
{
    public ValuePoint2D getEnd();

    public void setEnd(ValuePoint2D end);

    public void setEnd(double x, double y);

    public void setEnd(String x, String y) throws BadFormulaException;

    public Point2D getEndAbsolute();

    public void setEndAbsolute(Point2D end);
}
