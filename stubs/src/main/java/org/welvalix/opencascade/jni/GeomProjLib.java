package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's projections of curves; the stand-in has no curve geometry, so it gives null handles (the CAD kernel is not rebuilt here). */
public class GeomProjLib {
  public static HandleGeomCurve ProjectOnPlane(HandleGeomCurve curve, HandleGeomPlane plane, double[] direction, boolean keepParametrization) {
    // Null here; OpenCASCADE returns the projected curve.
    return new HandleGeomCurve((Geom_Curve) null);
  }

  public static HandleGeom2dCurve Curve2d(HandleGeomCurve curve, double first, double last, HandleGeomSurface surface) {
    return new HandleGeom2dCurve(null);
  }
}
