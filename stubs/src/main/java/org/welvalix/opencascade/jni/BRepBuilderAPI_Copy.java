package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape copier: the same shape, with its own sub-shape list (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_Copy {
  private final TopoDS_Shape copy;

  public BRepBuilderAPI_Copy(TopoDS_Shape shape) {
    copy = shape.IsNull() ? new TopoDS_Shape() : copy(shape);
  }

  private static TopoDS_Shape copy(TopoDS_Shape shape) {
    TopoDS_Shape.TShape t = new TopoDS_Shape.TShape(shape.shapeType());
    // Geometry is shared; OpenCASCADE copies it by default.
    t.point = shape.tShape.point;
    t.geometry = shape.tShape.geometry;
    for (TopoDS_Shape child : shape.children()) {
      t.children.add(copy(child));
    }
    return TopoDS_Shape.of(t, shape.orientation());
  }

  public TopoDS_Shape shape() {
    return copy;
  }
}
