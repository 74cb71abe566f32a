package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's projection of a point on a 3D curve; the stand-in has no curve geometry, so it finds none (the CAD kernel is not rebuilt here). */
public class GeomAPI_ProjectPointOnCurve {
  public GeomAPI_ProjectPointOnCurve(gp_Pnt point, HandleGeomCurve curve) {
  }

  public int NbPoints() {
    return 0;
  }

  public double LowerDistance() {
    // OpenCASCADE throws here when no point is found.
    return Double.MAX_VALUE;
  }

  public double LowerDistanceParameter() {
    return 0;
  }
}
