package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's solid shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Solid extends TopoDS_Shape {
  public TopoDS_Solid() {
  }

  static TopoDS_Solid make() {
    TopoDS_Solid shape = new TopoDS_Solid();
    shape.tShape = new TShape(TopAbs_ShapeEnum.SOLID);
    return shape;
  }
}
