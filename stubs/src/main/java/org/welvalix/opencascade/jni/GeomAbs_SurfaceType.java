package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's type of a surface (the CAD kernel is not rebuilt here). */
public enum GeomAbs_SurfaceType {
  PLANE, CYLINDER, CONE, SPHERE, TORUS, BEZIER, BSPLINE, REVOLUTION, EXTRUSION, OFFSET, OTHER
}
