package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's boolean difference; the stand-in does no boolean geometry: the first shape as it is (the CAD kernel is not rebuilt here). */
public class BRepAlgoAPI_Cut {
  private final TopoDS_Shape result;

  public BRepAlgoAPI_Cut(TopoDS_Shape shape1, TopoDS_Shape shape2) {
    result = shape1;
  }

  public TopoDS_Shape shape() {
    return result;
  }
}
