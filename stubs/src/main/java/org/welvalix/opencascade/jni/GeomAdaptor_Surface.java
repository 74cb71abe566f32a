package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's adaptor of a surface; the stand-in has no surface geometry, so it is a surface of another type (the CAD kernel is not rebuilt here). */
public class GeomAdaptor_Surface {
  public GeomAdaptor_Surface(Geom_Surface surface) {
  }

  public GeomAdaptor_Surface(HandleGeomSurface surface, double u1, double u2, double v1, double v2) {
  }

  public GeomAbs_SurfaceType GetType() {
    return GeomAbs_SurfaceType.OTHER;
  }

  /**
   * OpenCASCADE throws here unless the surface type matches; these give defaults.
   */
  public GP_Cylinder Cylinder() {
    return new GP_Cylinder(new gp_Ax3(), 0);
  }

  public GP_Cone Cone() {
    return new GP_Cone(new gp_Ax3(), 0, 0);
  }

  public GP_Pln Plane() {
    return new GP_Pln(new gp_Ax3());
  }

  public boolean IsUPeriodic() {
    return false;
  }

  public boolean IsVPeriodic() {
    return false;
  }

  public double UPeriod() {
    return 0;
  }

  public double VPeriod() {
    return 0;
  }

  public double FirstUParameter() {
    return 0;
  }

  public double LastUParameter() {
    return 0;
  }

  public double FirstVParameter() {
    return 0;
  }

  public double LastVParameter() {
    return 0;
  }
}
