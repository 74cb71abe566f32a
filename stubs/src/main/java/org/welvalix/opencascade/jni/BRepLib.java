package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's BRep utilities (the CAD kernel is not rebuilt here). */
public class BRepLib {
  public static boolean buildCurves3d(TopoDS_Shape shape) {
    // Nothing is built, unlike OpenCASCADE, which builds 3D curves for the edges.
    return true;
  }
}
