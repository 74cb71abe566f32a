package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's cone primitive; the stand-in gives a solid with no faces (the CAD kernel is not rebuilt here). */
public class BRepPrimAPI_MakeCone {
  public BRepPrimAPI_MakeCone(double[] axis, double radius1, double radius2, double height, double angle) {
  }

  public TopoDS_Shape shape() {
    return TopoDS_Solid.make();
  }
}
