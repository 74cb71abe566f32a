package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's conversions between 2D and 3D curves; the stand-in has no 3D curve geometry, so it gives null handles (the CAD kernel is not rebuilt here). */
public class GeomAPI {
  public static HandleGeomCurve To3d(Geom2d_Curve curve, GP_Pln plane) {
    return new HandleGeomCurve((Geom_Curve) null);
  }
}
