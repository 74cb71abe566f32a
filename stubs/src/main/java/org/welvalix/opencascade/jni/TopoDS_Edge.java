package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's edge shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Edge extends TopoDS_Shape {
  public TopoDS_Edge() {
  }

  static TopoDS_Edge make() {
    TopoDS_Edge shape = new TopoDS_Edge();
    shape.tShape = new TShape(TopAbs_ShapeEnum.EDGE);
    return shape;
  }
}
