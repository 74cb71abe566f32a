package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape transformer; the stand-in has no geometry to move, so it gives the shape back (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_Transform {
  private final GP_Trsf transform;
  private TopoDS_Shape result;

  public BRepBuilderAPI_Transform(GP_Trsf transform) {
    this.transform = transform;
  }

  public BRepBuilderAPI_Transform(TopoDS_Shape shape, GP_Trsf transform) {
    this.transform = transform;
    perform(shape);
  }

  public void perform(TopoDS_Shape shape) {
    result = shape;
  }

  public void build() {
  }

  public TopoDS_Shape shape() {
    return result;
  }
}
