package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Gives rectangles and point bounds of a thing, relative to a parent or in the standard view.
 */
public interface IRelativeBoundaryCalculator {
    /** Returns this entities relative rectangle based on the provided parent
     * @param parent The entity that this entity is the child of
     */
    Rectangle2D.Double calcRect(Thing2D parent);

    /**
     * Same as calcRect(parent) but with the caller's draw options in place of defaults.
     */
    Rectangle2D.Double calcRect(Thing2D parent, IDrawOptions drawOptions);
    
    /**
     * A null drawOptions falls back to the thing's defaults.
     */
    Rectangle2D.Double calcStandardViewRect(ToViewCoordinateTransform viewTrans, IDrawOptions drawOptions);
    
    Rectangle2D.Double calcStandardViewOrientedRect(ToViewCoordinateTransform viewTrans, IDrawOptions drawOptions);

    /** Returns this entities relative bounds based on the provided parent
     * @param parent The entity that this entity is the child of
     * @return A list of double[2]s which contain the x and y coordinate of the bound
     */
    List<double[]> calcBounds(Thing2D parent);

    List<double[]> calcBounds(Thing2D parent, IDrawOptions drawOptions);
}
