package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's global properties of shapes; the stand-in has no geometry to measure, so the mass stays 0 (the CAD kernel is not rebuilt here). */
public class BRepGProp {
  public static void linearProperties(TopoDS_Shape shape, GProp_GProps props) {
  }

  public static void surfaceProperties(TopoDS_Shape shape, GProp_GProps props) {
  }

  public static void volumeProperties(TopoDS_Shape shape, GProp_GProps props) {
  }
}
