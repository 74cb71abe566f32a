package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's compound shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Compound extends TopoDS_Shape {
  public TopoDS_Compound() {
  }

  static TopoDS_Compound make() {
    TopoDS_Compound shape = new TopoDS_Compound();
    shape.tShape = new TShape(TopAbs_ShapeEnum.COMPOUND);
    return shape;
  }
}
