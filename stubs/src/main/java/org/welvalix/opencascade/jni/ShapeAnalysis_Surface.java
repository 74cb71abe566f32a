package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's surface analysis; the stand-in has no surface geometry, so points map to the origin (the CAD kernel is not rebuilt here). */
public class ShapeAnalysis_Surface {
  public ShapeAnalysis_Surface(HandleGeomSurface surface) {
  }

  public void SetDomain(double u1, double u2, double v1, double v2) {
  }

  public gp_Pnt Value(double u, double v) {
    return new gp_Pnt();
  }

  public gp_Pnt2d ValueOfUV(gp_Pnt point, double precision) {
    return new gp_Pnt2d();
  }

  public double Gap() {
    return 0;
  }
}
