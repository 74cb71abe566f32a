package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape healing; the stand-in has nothing to heal (the CAD kernel is not rebuilt here). */
public class ShapeFix_Shape {
  private final TopoDS_Shape shape;

  public ShapeFix_Shape(TopoDS_Shape shape) {
    this.shape = shape;
  }

  public boolean Perform() {
    return true;
  }

  public TopoDS_Shape Shape() {
    return shape;
  }
}
