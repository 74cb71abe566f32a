/*
 * Declares a cone's axis, apex, radii, semi-angle, location and frame, plus a rotation that
 * returns a library cone.
 */
package com.melrivel.cad.model;

import org.welvalix.opencascade.jni.GP_Cone;
import org.welvalix.opencascade.jni.gp_Ax3;

public interface CadCone {
	public double[] Axis();

	public CadPnt Apex();
	
	double Radius();
	
	public GP_Cone Rotated(double[] p0, double angle);

	double majorRadius();

	double minorRadius();

	double SemiAngle();

	double[] xAxis();

	CadPnt Location();

	gp_Ax3 Position();
}
