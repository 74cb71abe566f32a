package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's bounded 3D curve behind a handle (the CAD kernel is not rebuilt here). */
public class Geom_BoundedCurve extends Geom_Curve {
  protected Geom_BoundedCurve(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
