package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shell shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Shell extends TopoDS_Shape {
  public TopoDS_Shell() {
  }

  static TopoDS_Shell make() {
    TopoDS_Shell shape = new TopoDS_Shell();
    shape.tShape = new TShape(TopAbs_ShapeEnum.SHELL);
    return shape;
  }
}
