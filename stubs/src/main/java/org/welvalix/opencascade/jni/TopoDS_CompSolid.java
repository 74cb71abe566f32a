package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's compsolid shape (the CAD kernel is not rebuilt here). */
public class TopoDS_CompSolid extends TopoDS_Shape {
  public TopoDS_CompSolid() {
  }

  static TopoDS_CompSolid make() {
    TopoDS_CompSolid shape = new TopoDS_CompSolid();
    shape.tShape = new TShape(TopAbs_ShapeEnum.COMPSOLID);
    return shape;
  }
}
