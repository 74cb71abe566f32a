/*
 * Mirrors a path left-to-right across the vertical line through the rectangle's centre, so the
 * base class can compare a shape with its mirror image.
 */
package com.melrivel.things.symmetrydetection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class HorizontalSymmetry extends Symmetry {

    @Override
    public Path2D.Double getShapeForSymmetryTest(Path2D.Double originalPath, Rectangle2D r) {
        // The transforms apply right to left: move the centre to the origin, negate x, then move
        // back; with centre x=5, x=2 maps to 8.
        AffineTransform at = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
        at.scale(-1, 1);
        at.translate(-r.getCenterX(), -r.getCenterY());
        return (Path2D.Double) originalPath.createTransformedShape(at);
    }

    @Override
    public String getAWIStr() {
        return "Symmetric about the Vertical Axis";
    }

    @Override
    public String toString() {
        return "Horizontal Symmetry";
    }
}
