package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's wire shape (the CAD kernel is not rebuilt here). */
public class TopoDS_Wire extends TopoDS_Shape {
  public TopoDS_Wire() {
  }

  /** The stand-in's shapes are Java objects, with no native memory to own. */
  public void setSwigCMemOwn(boolean own) {
  }

  static TopoDS_Wire make() {
    TopoDS_Wire shape = new TopoDS_Wire();
    shape.tShape = new TShape(TopAbs_ShapeEnum.WIRE);
    return shape;
  }
}
