package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's iterator over a shape's direct sub-shapes (the CAD kernel is not rebuilt here). */
public class TopoDS_Iterator {
  private final java.util.List<TopoDS_Shape> children;
  private int index;

  public TopoDS_Iterator(TopoDS_Shape shape) {
    children = shape.children();
  }

  public boolean more() {
    return index < children.size();
  }

  public void next() {
    index++;
  }

  /**
   * The parent's orientation is not composed in, as OpenCASCADE's iterator does.
   */
  public TopoDS_Shape value() {
    return children.get(index);
  }
}
