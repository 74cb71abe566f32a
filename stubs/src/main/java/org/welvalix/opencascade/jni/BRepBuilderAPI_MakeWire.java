package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's wire maker: a wire of the edges added, in order (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_MakeWire {
  private final TopoDS_Wire wire = TopoDS_Wire.make();

  public BRepBuilderAPI_MakeWire() {
  }

  /** An edge is added itself; a wire adds its edges. */
  public void add(TopoDS_Shape shape) {
    // Edges are not checked for connection, unlike OpenCASCADE.
    if (shape instanceof TopoDS_Wire) {
      TopExp_Explorer.collect(shape, TopAbs_ShapeEnum.EDGE, wire.tShape.children);
    } else {
      wire.tShape.children.add(shape);
    }
  }

  public void build() {
  }

  public TopoDS_Wire wire() {
    return wire;
  }

  public TopoDS_Shape shape() {
    return wire;
  }

  public void delete() {
  }
}
