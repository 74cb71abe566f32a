package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a 3D curve (the CAD kernel is not rebuilt here). */
public class HandleGeomCurve {
  final Geom_Curve curve;

  public HandleGeomCurve(Geom_Curve curve) {
    this.curve = curve;
  }

  public boolean IsNull() {
    return curve == null;
  }

  /**
   * Ignored here; SWIG wrappers store the ownership flag.
   */
  public void setSwigCMemOwn(boolean own) {
  }
}
