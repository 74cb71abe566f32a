/*
 * Rotates a path by a fixed angle about the rectangle's centre so the base class can compare it
 * with the original; the angle also forms the label.
 */
package com.melrivel.things.symmetrydetection;

import com.melrivel.space.Java2DWrapper;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class RotationalSymmetry extends Symmetry
{
	private final double angle;
		
	public RotationalSymmetry(double angle)
	{
		this.angle = angle;
	}
	
	@Override
	public Path2D.Double getShapeForSymmetryTest(Path2D.Double originalPath, Rectangle2D r)
	{
		// The angle is stored in degrees and converted here because the rotation helper takes
		// radians.
		double radians = Math.toRadians(angle);
		return Java2DWrapper.createRotatedGeneralPath(originalPath, radians, r.getCenterX(), r.getCenterY());
	}
	
	@Override
	public String getAWIStr()
	{
		return toString();
	}
	
	public double getAngle()
	{
		return angle;
	}
		
	@Override
	public String toString()
	{
		return "Rotational Symmetry: " + angle + " degrees";
	}
}
