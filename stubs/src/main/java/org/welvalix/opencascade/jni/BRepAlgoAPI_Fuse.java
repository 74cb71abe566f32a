package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's boolean union; the stand-in does no boolean geometry: a compound of both shapes (the CAD kernel is not rebuilt here). */
public class BRepAlgoAPI_Fuse {
  private final TopoDS_Compound result = TopoDS_Compound.make();

  public BRepAlgoAPI_Fuse(TopoDS_Shape shape1, TopoDS_Shape shape2) {
    result.tShape.children.add(shape1);
    result.tShape.children.add(shape2);
  }

  public TopoDS_Shape shape() {
    return result;
  }
}
