package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's face maker: a face bounded by a wire, or a patch of a surface (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_MakeFace {
  private final TopoDS_Face face = TopoDS_Face.make();

  public BRepBuilderAPI_MakeFace(TopoDS_Wire wire) {
    face.tShape.children.add(wire);
  }

  public BRepBuilderAPI_MakeFace(TopoDS_Wire wire, boolean onlyPlane) {
    this(wire);
  }

  public BRepBuilderAPI_MakeFace(GP_Pln plane, double uMin, double uMax, double vMin, double vMax) {
    // The bounds are ignored; OpenCASCADE trims the surface to them.
    face.tShape.geometry = plane;
  }

  public BRepBuilderAPI_MakeFace(HandleGeomSurface surface, double uMin, double uMax, double vMin, double vMax, double tolerance) {
    face.tShape.geometry = surface;
  }

  public void build() {
  }

  public TopoDS_Shape shape() {
    return face;
  }

  public void delete() {
  }
}
