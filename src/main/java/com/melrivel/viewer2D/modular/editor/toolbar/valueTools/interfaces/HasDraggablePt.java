/*
 * Contract for a named point that can be read and moved in absolute coordinates.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import java.awt.geom.Point2D;

public interface HasDraggablePt
{
    public Point2D getPtAbsolute();

    public void setPtAbsolute(Point2D pt);

    public String getPtName();
}
