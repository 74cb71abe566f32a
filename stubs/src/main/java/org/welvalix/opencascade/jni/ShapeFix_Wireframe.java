package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's wireframe healing; the stand-in has nothing to heal (the CAD kernel is not rebuilt here). */
public class ShapeFix_Wireframe {
  private final TopoDS_Shape shape;

  public ShapeFix_Wireframe(TopoDS_Shape shape) {
    this.shape = shape;
  }

  public boolean fixSmallEdges() {
    return false;
  }

  public boolean fixWireGaps() {
    return false;
  }

  public TopoDS_Shape shape() {
    return shape;
  }
}
