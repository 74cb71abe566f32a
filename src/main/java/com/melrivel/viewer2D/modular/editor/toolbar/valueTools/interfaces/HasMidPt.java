/*
 * Contract for a midpoint held as a ValuePoint2D, settable in several forms and in absolute
 * coordinates.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;

import java.awt.geom.Point2D;

public interface HasMidPt
{
    public ValuePoint2D getMid();

    public void setMid(ValuePoint2D mid);

    public void setMid(double x, double y);

    public void setMid(String x, String y) throws BadFormulaException;

    public Point2D getMidAbsolute();

    public void setMidAbsolute(Point2D mid);

    default void updateMid(double[] newMid)
    {
        double[] currentMid = this.getMid().getPt();

        // setMid is skipped when VecMath.equal2D reports the points equal at tolerance 1e-7, so
        // repeating the same point sets nothing; newMid needs at least two entries.
        if (!VecMath.equal2D(newMid, currentMid, 1e-7))
        {
            this.setMid(newMid[0], newMid[1]);
        }
    }
}
