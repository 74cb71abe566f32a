/*
 * Declares a cylinder's axis, radius, location and positioned coordinate frame.
 */
package com.melrivel.cad.model;

import org.welvalix.opencascade.jni.gp_Ax3;

public interface CadCylinder {
	public double[] Axis();

	public double Radius();

	CadPnt Location();

	gp_Ax3 Position();
}
