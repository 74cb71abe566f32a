package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a 2D curve (the CAD kernel is not rebuilt here). */
public class HandleGeom2dCurve {
  final Geom2d_Curve curve;

  HandleGeom2dCurve(Geom2d_Curve curve) {
    this.curve = curve;
  }

  public boolean IsNull() {
    return curve == null;
  }

  public Geom2d_Curve get() {
    return curve;
  }

  public double firstParameter() {
    return curve.firstParameter();
  }

  public double lastParameter() {
    return curve.lastParameter();
  }
}
