package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 3D curve behind a handle (the CAD kernel is not rebuilt here). */
public class Geom_Curve extends Geom_Geometry {
  protected Geom_Curve(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
