/*
 * Mirrors a path top-to-bottom across the horizontal line through the rectangle's centre, so the
 * base class can compare a shape with its flipped image.
 */
package com.melrivel.things.symmetrydetection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class VerticalSymmetry extends Symmetry
{
	@Override
	public Path2D.Double getShapeForSymmetryTest(Path2D.Double originalPath, Rectangle2D r)
	{
		// The transforms apply right to left: centre to the origin, negate y, then move back; with
		// centre y=3, y=1 maps to 5.
		AffineTransform at = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
		at.scale(1, -1);
		at.translate(-r.getCenterX(), -r.getCenterY());
		return (Path2D.Double)originalPath.createTransformedShape(at);
	}
	
	@Override
	public String getAWIStr()
	{
		return "Symmetric about the Horizontal Axis";
	}
	
	@Override
	public String toString()
	{
		return "Vertical Symmetry";
	}
}
