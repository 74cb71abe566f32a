/*
 * Rotates Java2D shapes and paths about (x, y) by an angle in radians, treating any angle within
 * 1e-09 of zero as no rotation.
 */
package com.melrivel.space;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public class Java2DWrapper {
    static public AffineTransform getRotateInstance(double rotation, double x, double y){
        if(ScalarMath.isZero(rotation, 1e-09)) return new AffineTransform();
        return AffineTransform.getRotateInstance(rotation, x, y);
    }
    
    static public Shape createRotatedShape(Shape shape, double rotation, double x, double y){
        // Near-zero angles return the same shape object, not a copy, so changes to the result
        // reach the caller's shape; the path method behaves the same way.
        if(ScalarMath.isZero(rotation, 1e-09)) return shape;
        return getRotateInstance(rotation, x, y).createTransformedShape(shape);
    }
    
    static public Path2D.Double createRotatedGeneralPath(Path2D.Double path, double rotation, double x, double y){
        if(ScalarMath.isZero(rotation, 1e-09)) return path;
        return (Path2D.Double) path.createTransformedShape(getRotateInstance(rotation, x, y));
    }
}
