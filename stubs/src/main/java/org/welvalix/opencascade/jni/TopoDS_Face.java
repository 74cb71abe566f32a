package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's face shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Face extends TopoDS_Shape {
  public TopoDS_Face() {
  }

  static TopoDS_Face make() {
    TopoDS_Face shape = new TopoDS_Face();
    shape.tShape = new TShape(TopAbs_ShapeEnum.FACE);
    return shape;
  }
}
