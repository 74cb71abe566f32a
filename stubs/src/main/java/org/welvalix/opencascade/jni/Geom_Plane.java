package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's plane surface (the CAD kernel is not rebuilt here). */
public class Geom_Plane extends Geom_Geometry {
  final GP_Pln plane;

  public Geom_Plane(GP_Pln plane) {
    super(OccJavaJNI.handle(plane), true);
    this.plane = plane;
  }
}
