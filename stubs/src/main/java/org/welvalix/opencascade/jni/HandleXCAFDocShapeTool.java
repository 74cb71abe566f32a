package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of an XCAF shape tool; the stand-in's finds no shapes (the CAD kernel is not rebuilt here). */
public class HandleXCAFDocShapeTool {
  public TDF_Label FindShape(TopoDS_Shape shape) {
    return new TDF_Label();
  }

  public TopoDS_Shape GetShape(TDF_Label label) {
    return label.shape == null ? new TopoDS_Shape() : label.shape;
  }
}
