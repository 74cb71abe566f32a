package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's boolean intersection; the stand-in does no boolean geometry: an empty compound (the CAD kernel is not rebuilt here). */
public class BRepAlgoAPI_Common {
  public BRepAlgoAPI_Common(TopoDS_Shape shape1, TopoDS_Shape shape2) {
  }

  public TopoDS_Shape shape() {
    return TopoDS_Compound.make();
  }
}
