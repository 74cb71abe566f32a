package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's projection of shapes onto a face; the stand-in keeps them as they are, in a compound (the CAD kernel is not rebuilt here). */
public class BRepOffsetAPI_NormalProjection {
  private final TopoDS_Compound result = TopoDS_Compound.make();

  public BRepOffsetAPI_NormalProjection(TopoDS_Face face) {
  }

  public void add(TopoDS_Shape shape) {
    result.tShape.children.add(shape);
  }

  public void build() {
  }

  public TopoDS_Shape shape() {
    return result;
  }
}
