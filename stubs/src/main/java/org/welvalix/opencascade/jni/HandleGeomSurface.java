package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a surface (the CAD kernel is not rebuilt here). */
public class HandleGeomSurface {
  final Geom_Surface surface;

  public HandleGeomSurface(Geom_Surface surface) {
    this.surface = surface;
  }
}
