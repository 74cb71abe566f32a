package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's projection of a point on a surface; the stand-in has no surface geometry, so the point stays where it is (the CAD kernel is not rebuilt here). */
public class GeomAPI_ProjectPointOnSurf {
  private final double[] point;

  public GeomAPI_ProjectPointOnSurf(double[] point, Geom_Surface surface) {
    this.point = point.clone();
  }

  public double[] nearestPoint() {
    return point.clone();
  }

  /**
   * u and v stay unchanged, unlike OpenCASCADE.
   */
  public void parameters(int index, double[] u, double[] v) {
  }
}
