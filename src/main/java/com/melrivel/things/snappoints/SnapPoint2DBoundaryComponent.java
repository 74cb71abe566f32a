/*
 * Gives a snap point a fixed boundary: every rectangle query returns a new 1-by-1 rectangle at (0,
 * 0) and every bounds query a new empty list, whatever the draw options. SnapPoint2D's
 * interference pre-check therefore does not depend on the point's location.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.thing2d.components.IRelativeBoundaryComponent2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class SnapPoint2DBoundaryComponent implements IRelativeBoundaryComponent2D {

    @Override
    public Rectangle2D.Double getFromLocalRect() {
        return new Rectangle2D.Double(0, 0, 1, 1);
    }

    @Override
    public Rectangle2D.Double getFromLocalRect(IDrawOptions drawOptions) {
        return new Rectangle2D.Double(0, 0, 1, 1);
    }

    @Override
    public List<double[]> getFromLocalBounds() {
        return new ArrayList<>();
    }

    @Override
    public List<double[]> getFromLocalBounds(IDrawOptions drawOptions) {
        return new ArrayList<>();
    }
    
}
