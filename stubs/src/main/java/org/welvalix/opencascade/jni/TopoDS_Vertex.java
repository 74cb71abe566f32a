package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's vertex shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Vertex extends TopoDS_Shape {
  public TopoDS_Vertex() {
  }

  static TopoDS_Vertex make() {
    TopoDS_Vertex shape = new TopoDS_Vertex();
    shape.tShape = new TShape(TopAbs_ShapeEnum.VERTEX);
    return shape;
  }
}
