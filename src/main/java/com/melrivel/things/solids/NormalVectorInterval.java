/*
 * Holds a start normal, an end normal and an up axis, and turns them into an open interval of
 * angles in degrees. For each normal, a Plane2D is built from that normal and the up axis. The
 * normal is projected with projectOntoNonOrientedSubspace, and its 2D angle becomes the interval's
 * min (start) or max (end). All three arrays are held by reference, and the setters replace them
 * without copying.
 */
package com.melrivel.things.solids;

import com.melrivel.space.Plane2D;
import com.melrivel.space.RealOpenInterval;
import com.melrivel.space.VecMath;

public class NormalVectorInterval {
	private double[] startNormal;
	private double[] endNormal;
	private double[] upAxis;
	
	public NormalVectorInterval (double[] startNormal, double[] endNormal, double[] upAxis) {
		this.startNormal = startNormal;
		this.endNormal = endNormal;
		this.upAxis = upAxis;
	}
	
	public double[] getStartNormal() {
		return startNormal;
	}
	
	public void setStartNormal(double[] startNormal) {
		this.startNormal = startNormal;
	}
	
	public double[] getEndNormal() {
		return endNormal;
	}
	
	public void setEndNormal(double[] endNormal) {
		this.endNormal = endNormal;
	}
	
	public double[] getUpAxis() {
		return upAxis;
	}
	
	public void setUpAxis(double[] upAxis) {
		this.upAxis = upAxis;
	}
	
	public RealOpenInterval makeOpenInterval() {
		RealOpenInterval interval = new RealOpenInterval();
		
		// angle of startNormal in the plane built with upAxis
		Plane2D p1 = new Plane2D(startNormal, upAxis);
		double[] v1 = p1.projectOntoNonOrientedSubspace(startNormal);
		interval.setMin(VecMath.angle2DDegrees(v1));
		
		// angle of endNormal in the plane built with upAxis
		Plane2D p2 = new Plane2D(endNormal, upAxis);
		double[] v2 = p2.projectOntoNonOrientedSubspace(endNormal);
		interval.setMax(VecMath.angle2DDegrees(v2));
		
		return interval;
		
	}
	/**
	 * Compares only the two normals within the tolerance; the up axis takes no part.
	 */
	public boolean isDegenerate(double tolerance)	{
		return VecMath.eq(startNormal, endNormal, tolerance);
	}

}
