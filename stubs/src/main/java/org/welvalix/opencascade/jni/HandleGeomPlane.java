package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a plane surface (the CAD kernel is not rebuilt here). */
public class HandleGeomPlane {
  Geom_Plane plane;

  public HandleGeomPlane() {
  }

  public void reset(Geom_Plane plane) {
    this.plane = plane;
  }
}
