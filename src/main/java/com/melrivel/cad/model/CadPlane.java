/*
 * Describes a plane by its axes, location and gp_Ax3 placement, measures distances to points or
 * other planes, and builds faces bounded by X and Y limits.
 */
package com.melrivel.cad.model;

import org.welvalix.opencascade.jni.gp_Ax3;

public interface CadPlane {

    double[] XAxis();
    double[] YAxis();
    double[] Axis();
    CadPnt Location();
    gp_Ax3 Position();

    double Distance(CadPnt other);
    double Distance(CadPlane other);

    CadFace createFace(double minX, double maxX, double minY, double maxY);
}
