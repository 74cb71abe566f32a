package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape builder: makes compounds and faces and puts shapes into others (the CAD kernel is not rebuilt here). */
public class BRep_Builder {
  public BRep_Builder() {
  }

  public void makeCompound(TopoDS_Compound compound) {
    compound.tShape = new TopoDS_Shape.TShape(TopAbs_ShapeEnum.COMPOUND);
    compound.orientation = TopAbs_Orientation.FORWARD;
  }

  /**
   * The tolerance is ignored here, unlike OpenCASCADE, which stores it on the face.
   */
  public void MakeFace(TopoDS_Face face, Geom_Surface surface, double tolerance) {
    face.tShape = new TopoDS_Shape.TShape(TopAbs_ShapeEnum.FACE);
    face.tShape.geometry = surface;
  }

  public void add(TopoDS_Shape into, TopoDS_Shape shape) {
    into.tShape.children.add(shape);
  }
}
